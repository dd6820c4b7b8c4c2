package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists beach.json, beside architecture.json on the same server.
 */
public class BgBeachFragment extends BgArchitecherFragment {
    public BgBeachFragment() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/beach.json";
    }
}
