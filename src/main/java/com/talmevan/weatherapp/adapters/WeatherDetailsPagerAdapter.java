/*
 * Supplies a fresh fragment for each page of the details screen's pager: position 0 gives
 * DailyWeather, position 1 WeeklyWeatherFragment and any other position CustomSearchFragment. The
 * page count is whatever tabCount the caller passes, so the caller keeps it in step with the tabs.
 */
package com.talmevan.weatherapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talmevan.weatherapp.CustomSearchFragment;
import com.talmevan.weatherapp.DailyWeather;
import com.talmevan.weatherapp.WeeklyWeatherFragment;

/**
 * The details screen's pages, in the order of its tabs: TODAY, WEEKLY and PHOTOS.
 */
public class WeatherDetailsPagerAdapter extends FragmentStatePagerAdapter {
    private int tabCount;

    public WeatherDetailsPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DailyWeather();
            case 1:
                return new WeeklyWeatherFragment();
            // Every position past 1 lands here, so a tabCount above 3 would repeat
            // CustomSearchFragment.
            default:
                return new CustomSearchFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
