/*
 * Makes Robolectric answer SearchManager.getSearchableInfo from the app's manifest. For the given
 * activity it loads the XML named by its "android.app.searchable" meta-data through
 * PackageManager. It then hands that parser to SearchableInfo.getActivityMetaData by reflection,
 * so a search view under test gets the configuration that the resource declares.
 */
package com.talmevan.weatherapp;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

/** Reads the activity's android.app.searchable meta-data, as a device does. */
@Implements(SearchManager.class)
public class SearchableShadow extends ShadowSearchManager {
    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed for the ActivityInfo to carry its meta-data; without it,
            // loadXmlMetaData finds no entry and returns null.
            XmlResourceParser parser = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(pm, "android.app.searchable");
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(XmlPullParser.class, parser),
                    ClassParameter.from(ComponentName.class, componentName));
        } catch (PackageManager.NameNotFoundException e) {
            // An activity that the package manager does not know yields null rather than an
            // exception.
            return null;
        }
    }
}
