package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists street.json, beside architecture.json on the same server.
 */
public class BgStreetFragment extends BgArchitecherFragment {
    public BgStreetFragment() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/street.json";
    }
}
