/*
 * A fragment that traces its lifecycle to standard output: each overridden callback prints a line
 * naming itself, prefixed "NewFragment ==", and then defers to the support Fragment's own
 * behaviour. The only behaviour it adds is a fixed separator view returned from onCreateView and
 * an "init" flag written into saved state. Reading the printed lines in sequence shows the order
 * in which the fragment manager drives attach, create, view creation, start and resume, and the
 * reverse teardown.
 */
package ixsavel.alarm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ralmetec.clock.R;

public class LoggingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is printed but not used for inflation; it can be null when the fragment
        // has no container.
        System.out.println("NewFragment == onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)" + container);
        // With a null root the view comes back unattached, and the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.eys_line_separator, null);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        System.out.println("NewFragment == onCreateAnimation(int transit, boolean enter, int nextAnim)");
        // Only logs; the returned animation is whatever the base class provides.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("NewFragment == onActivityResult(int requestCode, int resultCode, Intent data)");
        // Results are forwarded unchanged; this class does not inspect the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        System.out.println("NewFragment == onAttach(Activity activity)");
        super.onAttach(activity);
    }


    @Override
    public void onInflate(Activity activity, AttributeSet attrs,
                          Bundle savedInstanceState) {
        System.out.println("NewFragment == onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)");
        // Reached when the fragment is declared in a layout file rather than added by a
        // transaction.
        super.onInflate(activity, attrs, savedInstanceState);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        System.out.println("NewFragment == startActivityForResult(Intent intent, int requestCode)");
        // Logs before the base class launches the activity; the result comes back through
        // onActivityResult above.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        System.out.println("NewFragment == onPrepareOptionsMenu(Menu menu)");
        // Menu callbacks fire only once hasOptionsMenu is set, which this class itself never does.
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("NewFragment == onCreateOptionsMenu(Menu menu, MenuInflater inflater)");
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        System.out.println("NewFragment == onViewCreated(View view, Bundle savedInstanceState)");
        // Runs right after onCreateView has returned the separator view.
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        System.out.println("NewFragment == onHiddenChanged(boolean hidden)");
        // Logged on show or hide transactions, which leave the view in place.
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("NewFragment == onOptionsItemSelected(MenuItem item)");
        return super.onOptionsItemSelected(item);
    }


    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        System.out.println("NewFragment == getLayoutInflater(Bundle savedInstanceState)");
        // Logged each time the inflater is requested, then the base inflater is returned.
        return super.getLayoutInflater(savedInstanceState);
    }


    @Override
    public void onOptionsMenuClosed(Menu menu) {
        System.out.println("NewFragment == onOptionsMenuClosed(Menu menu)");
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        System.out.println("NewFragment == boolean onContextItemSelected(MenuItem item)");
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("NewFragment == onCreate(Bundle savedInstanceState)" + savedInstanceState);
        // The bundle is printed: it is null on first creation, and after recreation it carries the
        // init flag written in onSaveInstanceState.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("NewFragment == onActivityCreated(Bundle savedInstanceState)");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before super; on recreation it arrives in the bundle passed to
        // onCreate.
        outState.putBoolean("init", true);
        System.out.println("NewFragment == onSaveInstanceState(Bundle outState)");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View getView() {
        // Logs on every call, so frequent getView calls produce many lines.
        System.out.println("NewFragment == getView()");
        return super.getView();
    }

    /**
     * onStart through onDetach log and delegate, each in the order the lifecycle calls them.
     */
    @Override
    public void onStart() {
        System.out.println("NewFragment == onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        System.out.println("NewFragment == onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        System.out.println("NewFragment == onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        System.out.println("NewFragment == onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        System.out.println("NewFragment == onDestroyView()");
        // After this the separator view is released, while the fragment itself may remain on the
        // back stack.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        System.out.println("NewFragment == onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        System.out.println("NewFragment == onDetach()");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("NewFragment == onConfigurationChanged(Configuration newConfig)");
        // Reached only when the activity handles the configuration change itself instead of being
        // recreated.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        System.out.println("NewFragment == onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onLowMemory() {
        System.out.println("NewFragment == onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onDestroyOptionsMenu() {
        System.out.println("NewFragment == onDestroyOptionsMenu()");
        super.onDestroyOptionsMenu();
    }
}
