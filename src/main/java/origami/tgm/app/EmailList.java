/*
 * Lists the device's Google account names and passes the chosen one back through the static email
 * field, which MainActivity.getEmail polls. Tapping a name stores it and closes the screen. Back
 * stores the text "null" instead, so a waiting caller always ends up with a non-empty value and
 * stops.
 */
package origami.tgm.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class EmailList extends ListActivity {
	String[] accountNames;
	static volatile String email="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before the list appears, so a value left from an earlier pick is not read as a
		// new answer.
		email="";
		super.onCreate(savedInstanceState);
		
		getEmail();
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		email=l.getItemAtPosition(position).toString();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 	{
			email="null";
			finishFunc();
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public void getEmail() {
		AccountManager manager = AccountManager.get(getBaseContext()); 
		getAccount(manager);
	}
	private void getAccount(AccountManager manager) {
		// With no Google accounts the array is empty and the list has no rows, so only Back can
		// close the screen.
		Account[] list = manager.getAccountsByType("com.google");	 
		accountNames=new String[list.length];
		for(int ind = 0; ind < list.length; ind++){
			accountNames[ind]= list[ind].name;
		}
		setListAdapter(new ArrayAdapter<String>(this,R.layout.list_emails, accountNames));
	    ListView lv = getListView();
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	email=((TextView)v).getText().toString();
	    	finishFunc();
	      }
	    });
		
	}
	void finishFunc() {
		finish();
	}
}
