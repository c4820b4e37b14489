/*
 * Shows the links returned by a JSON search request as a list. onCreateView builds a new empty
 * link list and an adapter over it, and stores both in static fields. Any caller can then run the
 * static beginCustomSearch, which sends a single GET through Volley. On success it appends each
 * result's link to that shared list and tells the adapter to redraw. Because the fields are
 * static, results always go to the list made by the most recent onCreateView.
 */
package com.talmevan.weatherapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talmevan.weatherapp.adapters.CustomSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomSearchFragment extends Fragment {
    /**
     * Shared between the view and the search callback. It is replaced by a new empty list on each
     * onCreateView, so links from an earlier view are dropped when the view is rebuilt.
     */
    private static List<String> urls;

    /**
     * Set in onCreateView, but beginCustomSearch uses its own context parameter, which hides this
     * field.
     */
    private static Context context;
    static RecyclerView rv1;
    private static CustomSearchAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        urls = new ArrayList<String>();

        View view = inflater.inflate(R.layout.fragment_custom_search, container, false);
        // The adapter holds this same list object, so links that the callback appends later appear
        // once notifyDataSetChanged runs.
        adapter = new CustomSearchAdapter(getContext(), urls);
        context=getContext();
        rv1 = view.findViewById(R.id.recycler_view2);
        rv1.setLayoutManager(new LinearLayoutManager(getContext()));
        rv1.setAdapter(adapter);
        rv1.setNestedScrollingEnabled(false);
        return view;
    }


    /**
     * Precondition: onCreateView must already have run, because the callback uses urls and
     * adapter. The query is appended to the URL encoded, and each result's link is added to urls.
     */
    public static void beginCustomSearch(String query, Context context){
        String url = Urls.customSearchUrl;
        url+=Uri.encode(query);
        // This queue serves this one request, and stops once it is answered.
        final RequestQueue queue  = Volley.newRequestQueue(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                System.out.println(response);
                try {
                    System.out.println(response);
                    // The response must contain an "items" array. If it is missing, or an item has
                    // no "link", the catch below takes over. Links added before the failing item
                    // stay in urls, but the adapter is not notified.
                    JSONArray result_main = response.getJSONArray("items");
                    for(int i =0;i<result_main.length();i++){
                        JSONObject curr1 = (JSONObject) result_main.get(i);
                        // Links are appended and never cleared here, so two searches on the same
                        // view show both result sets, one after the other.
                        urls.add(curr1.get("link").toString());
                    }
                    System.out.println("Adapter 2 notified "+urls.size());
                    adapter.notifyDataSetChanged();
                }
                catch (Exception e){
                    System.out.println("Error fetching image items "+e.getMessage());
                }
            }
        },  new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        queue.add(request);
    }



}
