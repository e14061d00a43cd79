/*
 * Base fragment that builds a controller and a UI manager in onCreate and forwards each lifecycle
 * event to them. The UI manager is bound to the fragment at creation and to the activity while a
 * view exists, and it produces the root view. The controller receives the creation arguments, then
 * the UI manager once the view exists, then start, resume, pause, stop, destroy and activity
 * results. Either object may be null, so every forwarding step checks it first.
 */
package com.jalrabex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.ui.uimanager.UIPanelCreator;
import com.jalrabex.ui.uimanager.BaseUIManager;

public abstract class BaseFragment<CONTROLLER extends BaseController, UIMANAGER extends BaseUIManager> extends Fragment implements UIPanelCreator<CONTROLLER, UIMANAGER> {
    /**
     * Root view returned by the UI manager; it stays unset when there is no UI manager.
     */
    protected View rootView;
    protected UIMANAGER uimanager;
    protected CONTROLLER controller;

    @Override
    public CONTROLLER getController() {
        return controller;
    }

    @Override
    public UIMANAGER getUIManager() {
        return uimanager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControlUIManager(savedInstanceState);
    }

    /**
     * Runs from onCreate, before any view exists. The UI manager is attached to this fragment
     * before controller.onCreate runs, so it is already bound during that call; the controller
     * also gets the fragment arguments.
     */
    protected void initControlUIManager(Bundle savedInstanceState) {
        controller = createController();
        uimanager = createUIManager();
        if(uimanager != null) {
            uimanager.attatchFragment(this);
        }
        if(controller != null) {
            controller.onCreate(savedInstanceState, getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // With a UI manager, the host activity is attached before it inflates, and the view it
        // returns is kept in rootView; without one, the framework default applies.
        if(uimanager != null) {
            if (uimanager != null) {
                uimanager.attatchActivity(getActivity());
            }
            rootView = uimanager.onCreateView(inflater, container, savedInstanceState);
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(controller != null) {
            controller.onViewCreated(uimanager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(controller != null) {
            controller.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(controller != null) {
            controller.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(controller != null) {
            controller.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in order: the UI manager drops its view, the controller is told, and then
        // the activity is detached. The controller is notified only when a UI manager exists.
        super.onDestroyView();
        if(uimanager != null) {
            uimanager.onDestoryView();
            if(controller != null) {
                controller.onViewDestoryed();
            }
            uimanager.dettatchActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(controller != null) {
            controller.onDestory();
        }
        if(uimanager != null) {
            uimanager.dettatchFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }
}
