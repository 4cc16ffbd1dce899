/*
 * Base fragment whose onCreateView calls the superclass and then returns null, so it shows no view
 * unless a subclass overrides that method.
 */
package cn.teltevex.aflibraries.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AFFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return null;
    }
}
