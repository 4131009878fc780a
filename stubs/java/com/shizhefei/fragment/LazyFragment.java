// Stand-in for the shizhefei ViewPagerIndicator library (not served by any registry): only the members this app calls.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment whose real view is built only when it is first shown to the user. Until then its
 * view is an empty container; onCreateViewLazy fills it through setContentView, and
 * onResumeLazy runs on every resume once that has happened.
 */
public class LazyFragment extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout container;
    private Bundle savedState;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        container = new FrameLayout(inflater.getContext());
        // Built before (the view is being rebuilt): build it again at once, as its child
        // fragments are restored into it.
        if (getUserVisibleHint() || created) {
            createLazy();
        }
        return container;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // First shown after the container exists: build the view now, and resume it if the
        // fragment is already resumed.
        if (isVisibleToUser && container != null && !created) {
            createLazy();
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        container = null;
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    public void setContentView(int layoutResID) {
        inflater.inflate(layoutResID, container, true);
    }

    public View findViewById(int id) {
        return container.findViewById(id);
    }
}
