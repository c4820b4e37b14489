/*
 * Pager adapter over a fragment list that callers grow with addFragement and shrink with
 * removeFragment. getItemPosition reports POSITION_NONE for any fragment no longer in the list, so
 * the pager drops its page. getItemId adds a movable base to the position, and removal shifts that
 * base past all earlier ids.
 */
package com.talmevan.weatherapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    public long baseId=1;

    public TabPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.fragments = new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragement(Fragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Takes a list index, and an index outside the list throws IndexOutOfBoundsException. Example
     * with 3 fragments and baseId 1: after removal the count is 2, so baseId becomes 1 + 2 + 1 =
     * 4. Position 0 then reports id 4 instead of 1.
     */
    public void removeFragment(int id){
        System.out.println(id + " - "+fragments);
        fragments.remove(id);
        System.out.println(fragments);
        notifyChangeInPosition(1);
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        // give an ID different from position when position has been changed
        return baseId + position;
    }

    public void notifyChangeInPosition(int n) {
        // shift the ID returned by getItemId outside the range of all previous fragments
        baseId += getCount() + n;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // Fragments still in the list report their current index.
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

}
