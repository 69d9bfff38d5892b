/*
 * Builds the navigation drawer: a list of actions taken from R.menu.navigation_drawer, plus the
 * user's email. The menu resource is inflated into a MenuBuilder only to obtain MenuItem objects,
 * which the adapter then lists. A tap hands the tapped item to the hosting activity's
 * onOptionsItemSelected, so drawer choices reuse the activity's options-menu handling. The email
 * is read from UserPrefs when the view is created and again on each UserEvent while the view
 * exists.
 */
package com.fenlevo.receiptlottery;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.EventBus;
import com.fenlevo.events.UserEvent;
import com.fenlevo.receipts.UserPrefs;

import java.util.ArrayList;

public class NavigationDrawerFragment extends TrackedFragment implements AdapterView.OnItemClickListener {

    private TextView emailField;
    private MenuItemAdapter menuAdapter;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.fragment_navigation_drawer, container, false );

        // Configure menu
        ListView menu = (ListView) rootView.findViewById( R.id.actions );
        // MenuBuilder only serves as a container that MenuInflater can fill. It is never shown as
        // a menu.
        MenuBuilder menuBuilder = new MenuBuilder( getActivity() );
        MenuInflater menuInflater = new MenuInflater( getActivity() );
        menuInflater.inflate( R.menu.navigation_drawer, menuBuilder );

        // Only non-action items are listed. Items the builder treats as action items are left out
        // of the drawer.
        ArrayList<? extends MenuItem> items = menuBuilder.getNonActionItems();
        menuAdapter = new MenuItemAdapter( getActivity(), inflater, items.toArray( new MenuItem[items.size()] ) );
        menu.setAdapter( menuAdapter );
        menu.setOnItemClickListener( this );

        emailField = (TextView) rootView.findViewById( R.id.email_field );
        updateEmail();
        // Registered per view and paired with onDestroyView, so emailField is always bound when an
        // event calls updateEmail.
        EventBus.register( this );

        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "NavigationDrawerFragment";
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister( this );
        super.onDestroyView();
    }

    /**
     * Left empty so this fragment records no screen view.
     */
    @Override
    protected void trackScreen() {
        // do not track
    }

    @com.squareup.otto.Subscribe
    public void onUserSuccessAPI( UserEvent e ) {
        updateEmail();
    }

    private void updateEmail() {
        emailField.setText( UserPrefs.getInstance().getEmail() );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // position indexes the adapter's item array directly. The MenuItem itself is passed, so
        // the activity sees the same item ids as from its own menu.
        getActivity().onOptionsItemSelected( menuAdapter.getItem( position ) );
    }

    /**
     * Shows each MenuItem as one TextView row with its title and icon.
     */
    private static class MenuItemAdapter extends ArrayAdapter<MenuItem> {
        private LayoutInflater inflater;

        public MenuItemAdapter( Context context, LayoutInflater inflater, MenuItem[] menuItemObjects ) {
            super( context, android.R.layout.simple_list_item_1, menuItemObjects );
            this.inflater = inflater;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View v;
            // A recycled row is reused as is. A new row is inflated only when none is offered.
            if( convertView == null ) {
                v = inflater.inflate( android.R.layout.simple_list_item_1, parent, false );
            } else {
                v = convertView;
            }
            // Title, left icon and padding (25 pixels) are set on every bind, because a recycled
            // row still carries the previous item's values.
            MenuItem menuItem = getItem( position );
            ( (TextView) v ).setText( menuItem.getTitle() );
            ( (TextView) v ).setCompoundDrawablesWithIntrinsicBounds( menuItem.getIcon(), null, null, null );
            ( (TextView) v ).setCompoundDrawablePadding( 25 );
            return v;
        }
    }

}
