/*
 * Hosts a Cordova web page from local assets and exposes this activity to the page's script as
 * TmgCls. The script can ask for an email pick, the screen size or a device id, open a browser or
 * the location settings, and close the loading dialog. getEmail and getTelephoneNumber start
 * another screen and then poll a volatile field until onActivityResult or EmailList fills it.
 * onCreate also starts push registration: an id that is already stored is posted to a web server
 * on an AsyncTask, which onDestroy cancels along with the message receiver.
 */
package origami.tgm.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.DroidGap;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends DroidGap {
	
	/**
	 * Results handed across threads: the pick screens write them and the polling bridge methods
	 * read them, with empty meaning still waiting.
	 */
	volatile String email="",name="";
	Intent intro;
	ProgressDialog progress;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		try {
	        super.onCreate(savedInstanceState);
	        // Without a network the activity closes before the receiver is registered, so
	        // onDestroy later finds nothing to unregister.
	        if (!checkInternetConnection()) {
	        	Toast.makeText(getBaseContext(),"È necessaria una connessione a Internet.",Toast.LENGTH_SHORT).show();
				finish();
				return;
	        }
	        super.setIntegerProperty("loadUrlTimeoutValue", 60000);
	        super.loadUrl("file:///android_asset/www/TMGTEST/index.html");
	        appView.addJavascriptInterface(this, "TmgCls");
	        appView.getSettings().setJavaScriptEnabled(true);
	        appView.requestFocus(View.FOCUS_DOWN);
			// Focus is requested on touch down and up so that inputs in the page can take keyboard
			// input. Returning false leaves the event to the WebView.
			appView.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        case MotionEvent.ACTION_UP:
				            if (!v.hasFocus()) {
				                v.requestFocus();
				            }
				            break;
			        }
			    return false;
		    	}
		    });		
		} catch(Exception ex) {
			// A failure while loading the page is only shown as a toast, and the intro screen,
			// dialog and registration still run.
			Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
		}
		intro=new Intent(this, IntroScreen.class);
		startActivityForResult(intro, 0);
		// The dialog stays up until the page calls StopLoadin through the bridge.
		progress = new ProgressDialog(this);
    	progress.setTitle("Loading");
    	progress.setMessage("Wait while loading...");
    	progress.show();
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.e("regId",regId);
		// When no id is stored yet, registration is requested and its result arrives outside this
		// class. Otherwise the known id is posted on a background task because that step does
		// network I/O.
		if (regId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		}
		else {
			mRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					RegisterDeviceOnWebServer(regId);
					return null;
				}
			};
			mRegisterTask.execute();
		}
	}
	/**
	 * Opens a contact email picker with request code 1, then sleeps in 100 ms steps until
	 * onActivityResult sets name. A cancelled pick yields the text "null", so the loop ends once
	 * any result comes back.
	 */
	public String getTelephoneNumber() {
		name="";
		Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
		startActivityForResult(i, 1);
		while(name.length()==0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return name;
	}
	public String callSettingsGPS() {
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
		return "";
	}
	/**
	 * Both fields are cleared first. Each pass copies EmailList.email, and the loop ends when the
	 * user taps an account or presses Back, which gives "null".
	 */
	public String getEmail() {
		email=EmailList.email="";
		Intent intent=new Intent(getBaseContext(), EmailList.class);
		startActivityForResult(intent,0);
		while(email.length()==0) {
			try {
				email=EmailList.email;
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return email;
	}
	public int getScreenWidth() {
		Display display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}
	public int getScreenHeight() {
		Display display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}
	public String openBrowser(String link) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		startActivity(i);
		return "";
	}
	public void StopLoadin() {
		progress.dismiss();
	}
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result=false;
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() &&conMgr.getActiveNetworkInfo().isConnected())
		{
		    result=true;
		} else 
		{
		    Log.v(CommonUtilities.TAG, "Internet Connection Not Present");
		}
		return result;
	}
	/**
	 * Builds a device id from three values. The hash of ANDROID_ID fills the high 64 bits. In the
	 * low 64 bits, the device id hash sits in the top half, ORed with the SIM serial hash, which
	 * is sign-extended, so a serial hash of -1 sets all 64 low bits. Prefixing an empty string
	 * turns a null into "null", so hashing never throws.
	 */
	public String getMIN() {
		TelephonyManager tm=(TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = ""+ tm.getDeviceId();
		String tmSerial=""+tm.getSimSerialNumber();
		String androidId = ""+ Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		
		return deviceId;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 1 is handled; the intro, email list and settings screens use 0 and are
	    // ignored here.
	    switch (requestCode) {
		    case 1:
		        if (resultCode == Activity.RESULT_OK) {
		            Uri contactData = data.getData();
		            Cursor c =  managedQuery(contactData, null, null, null, null);
		            if (c.moveToFirst()) {
		                name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		            }
		        }
		        // Marks a finished pick that found no email, so the loop in getTelephoneNumber
		        // stops.
		        if (name.length()==0) {
		        	name="null";
		        }
		        break;
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Back first walks the WebView history, and the default handling runs only when no page is
		// left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && appView.canGoBack())
		{
			appView.goBack();
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Gathers ANDROID_ID and build details and posts them. Network errors are printed and
	 * swallowed so the background task ends normally.
	 */
	public void RegisterDeviceOnWebServer(String registrationID) {
		TelephonyManager telephonyManager=(TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID=Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		String firmware=android.os.Build.VERSION.RELEASE;
		String model=android.os.Build.MODEL;
		String brand=android.os.Build.MANUFACTURER;
		String board=android.os.Build.BOARD;			
		try {
			SendDeviceData(deviceID,registrationID,model, firmware,board,brand);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	void SendDeviceData(String deviceID, String registrationID, String model, String firmware, String board, String brand) throws ClientProtocolException, IOException {
		HttpPost postMethod=new HttpPost("http://app.push-server.example/android.php");
		List<NameValuePair> nameValuePairs	= new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("device_id",deviceID));
        nameValuePairs.add(new BasicNameValuePair("registration_id",registrationID));
        nameValuePairs.add(new BasicNameValuePair("userid",""));
        nameValuePairs.add(new BasicNameValuePair("model",model));
        nameValuePairs.add(new BasicNameValuePair("android_version",firmware));
        nameValuePairs.add(new BasicNameValuePair("board",board));
        nameValuePairs.add(new BasicNameValuePair("brand",brand));
		// Seven form-encoded fields are sent, with userid left empty. The response body is not
		// read, only closed, which releases the connection before the client shuts down.
		postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        DefaultHttpClient hc = new DefaultHttpClient();
        HttpResponse response = hc.execute(postMethod);
        HttpEntity resEntity = response.getEntity();
        resEntity.getContent().close();
        hc.getConnectionManager().shutdown();
        Log.e("deviceID",firmware);
	}
	@Override
    public void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // unregisterReceiver throws when onCreate returned early without registering; the catch
        // logs this so that super.onDestroy still runs.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Each push broadcast briefly takes and drops a wake lock through WakeLocker. The
        	// message extra is not read.
        	WakeLocker.acquire(getApplicationContext());
            WakeLocker.release();
        }
    };
    /**
     * Set only when a stored id is being sent, so it stays null on a first registration.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
}
