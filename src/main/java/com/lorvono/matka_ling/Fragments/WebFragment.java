/*
 * Shows a WebView whose content comes from Utils.appDetailModel. A "type" argument of "term",
 * "privacy" or "about" selects that page, and any other case falls back to the result link. A
 * value starting with "http" is loaded as a URL. Any other value, including a missing one turned
 * into an empty string, is rendered as HTML text. JavaScript is enabled, and a plain WebViewClient
 * keeps link navigation inside this view.
 */
package com.lorvono.matka_ling.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

/**
 * Terms, privacy or about ("type" argument) or, with no argument, the result link; a text that is
 * not a link is shown as it is.
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        WebView web = view.findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        String link = null;
        if (Utils.appDetailModel != null) {
            // The default page, kept when no arguments are passed or when the type matches none of
            // the three names.
            link = Utils.appDetailModel.getResultbtnlink();
            if (getArguments() != null) {
                String type = getArguments().getString("type");
                if (type.equals("term")) {
                    link = Utils.appDetailModel.getTerms();
                } else if (type.equals("privacy")) {
                    link = Utils.appDetailModel.getPrivacy_url();
                } else if (type.equals("about")) {
                    link = Utils.appDetailModel.getAboutus_url();
                }
            }
        }
        // The link is null when appDetailModel is not loaded yet or the chosen field is absent.
        // Setting it to empty lets startsWith run and renders a blank page.
        if (link == null) {
            link = "";
        }
        if (link.startsWith("http")) {
            web.loadUrl(link);
        } else {
            web.loadData(link, "text/html", "UTF-8");
        }
        return view;
    }
}
