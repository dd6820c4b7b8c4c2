package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists car.json, beside architecture.json on the same server.
 */
public class BgCarFragment extends BgArchitecherFragment {
    public BgCarFragment() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/car.json";
    }
}
