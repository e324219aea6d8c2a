package com.dormenex.userside.view.home;

/**
 * Settings of the home banner (HomeFragment keeps a field of this type).
 */
public class BannerSetting {
}
