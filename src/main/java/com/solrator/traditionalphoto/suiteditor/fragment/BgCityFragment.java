package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists city.json, beside architecture.json on the same server.
 */
public class BgCityFragment extends BgArchitecherFragment {
    public BgCityFragment() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/city.json";
    }
}
