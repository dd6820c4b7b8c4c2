package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists function.json, beside architecture.json on the same server.
 */
public class BgFunctionFragment extends BgArchitecherFragment {
    public BgFunctionFragment() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/function.json";
    }
}
