/*
 * Gives game code one shared helper for working with the host Activity: sending mail, opening
 * store pages and URLs, sharing images or videos through the system chooser, checking installed
 * apps and the network, and showing toasts, alerts, a rate-us dialog and a news popup. setup or
 * getInstance(context) must run first; the constructor keeps the context and opens a private
 * preferences file where the rate-us choice is saved. platformCode, set through setup, picks the
 * store link format in the rating, market, share-text and rate-us paths. Many methods post their
 * work with runOnUiThread, and each of those casts the stored context to Activity.
 */
package com.common.android.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.newsblast.ErrorCode;
import com.common.android.newsblast.NewsBean;
import com.common.android.newsblast.NewsBlast;
import com.common.android.newsblast.NewsBlastListener;
import com.common.android.utils.MkFileProvider;
import com.zenbevio.game.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemFunction
{
	/**
	 * Broadcast action that showRateUsDialog sends on every call, before it checks bNeedRateUsDlg.
	 */
	public static final String ACTION_INTENT_RATEUS	= "com.android.porting.common.rateus";
	public static final String STR_NEWSBLAST_SERVICE = "NewsBlastService";
	public static final String STR_SNEDERID			= "GCM_SenderId";
	public static final String ACTION_LIFR_CIRCLE_FILTER = "com.ssc.broadcast.life_cricle";
	
	/**
	 * Private preferences file opened once in the constructor; showRateUsDialog writes STR_ISRATE
	 * into it and isRate() reads it back.
	 */
	private final static String SP_FLURRY			= "sharedPre_flurry";
	protected final static String STR_INSTALLATIONTIME = "installationTime";
	protected final static String STR_LAUNCHSESSIONS = "launchSessions";
	protected final static String STR_ISFIRSTTIME 	= "isFirstTime";
	protected final static String STR_FLURRT_KEY 	= "Flurry_Key";
	protected final static String STR_DAY1 			= "day1";
	protected final static String STR_DAY2 			= "day2";
	protected final static String STR_DAY3 			= "day3";
	protected final static String STR_DAY7 			= "day7";
	protected final static String STR_DAY14			= "day14";
	protected final static String STR_DAY21 		= "day21";
	protected final static String STR_DAY28 		= "day28";
	protected final static String STR_ISRATE 		= "isRate";
	public  final static String STR_SESSIONS_PLAYED = "Sessions Played";
	
	/**
	 * Request code that the three email-with-picture methods pass to startActivityForResult, so
	 * the Activity's onActivityResult can tell their result apart.
	 */
	public final static int REQ_CODE_SEND			= 161;
	private final static int THREADINTERVAL 		= 5;
	
	/**
	 * Context given to the first getInstance call; any method that casts it to Activity throws
	 * ClassCastException if it is some other Context.
	 */
	protected Context mContext = null;
	protected int platformCode;
	/**
	 * In-memory copy of the rated flag; isRate() ignores it and reads the persisted value.
	 */
	protected boolean isRate = false;
	/**
	 * True from the news listener's onMessage until close, error or redirect; newsBlast returns
	 * early while it is set.
	 */
	protected boolean isNewsShowing = false;
	
	protected static SystemFunction mInstance = null;
	/**
	 * Defaults to true; when false, showRateUsDialog skips the dialog and opens the store page at
	 * once.
	 */
	private boolean bNeedRateUsDlg = true;
	protected boolean isNativeEnvInitialized = false;
	private SharedPreferences sharedPre;
	
	public static SystemFunction setup(Context context, int platformCode)
	{
		getInstance(context).platformCode = platformCode;
		return getInstance(context);
	}
	
	/**
	 * Lazily builds the singleton; once it exists, later calls return it and ignore their context
	 * argument, so a new Activity is only picked up after destroy().
	 */
	public static SystemFunction getInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new SystemFunction(context);

		return mInstance;
	}

	/**
	 * Returns null, after logging an error, until one of the context-taking accessors has run;
	 * callers must handle that.
	 */
	public static SystemFunction getInstance()
	{
		if(mInstance == null)
		{
			Log.e("SystemFunction", "error: SystemFunction did not initialize, please call SystemFunction.getInstance(context)");
		}
		return mInstance;
	}

	/**
	 * Only sets a flag, and only once; repeated calls return early.
	 */
	public void initNativeEnv()
	{
		if(isNativeEnvInitialized)
			return;
		
		isNativeEnvInitialized = true;						
	}
	
	/**
	 * Protected, so instances come from getInstance or from subclasses.
	 */
	protected SystemFunction(Context context)
	{
		mContext = context;	
		isNativeEnvInitialized = false;
		sharedPre = context.getSharedPreferences(SP_FLURRY, Context.MODE_PRIVATE);
	}
	
	/**
	 * Clears only the static reference; the next getInstance(context) builds a new instance whose
	 * platformCode is 0 until setup runs again.
	 */
	public void destroy()
	{
		mInstance = null;
	}

	/**
	 * Unlike most senders here, this starts the chooser on the calling thread and does not catch
	 * ActivityNotFoundException.
	 */
	public void sendMailByIntent(String subject, String content)
	{	
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("plain/text");
		it.putExtra(Intent.EXTRA_SUBJECT, subject);
		it.putExtra(Intent.EXTRA_TEXT, content);		    
		mContext.startActivity(Intent.createChooser(it,mContext.getString(R.string.email_chooser)));
	}
	
	/**
	 * The dialog cannot be cancelled by back or outside taps; its only button has an empty
	 * handler, so tapping it just dismisses.
	 */
	public void popAlertDialog(final String message)
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				new AlertDialog.Builder(mContext)
				.setMessage(message)
				.setPositiveButton(R.string.com_facebook_dialogloginactivity_ok_button,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setCancelable(false).create().show();
			
			}});	
	}
	
	public void makeToast(final String message)
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				Toast.makeText(mContext, message,Toast.LENGTH_SHORT).show();
			}});
	}
	
	//get sdcard path, if no sdcard exists, return file directory
	public String getSdCardPath()
	{
		// Only MEDIA_MOUNTED counts, so a read-only mount also falls back to the internal files
		// directory.
		if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
			return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		return mContext.getFilesDir().getAbsolutePath();
	}
	
	public void rating()
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				Uri uri = null;
				if (platformCode == 33)
				{
					uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName() + "&showAll=1");						    	
				}
				else
					uri = Uri.parse("market://details?id=" + mContext.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try
				{   
					mContext.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					((Activity)mContext).runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
						}});

				}

			}});
	}

	/**
	 * Same store-page logic as rating(), but for the given package name.
	 */
	public void go2MarketDetail(final String packagename)
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				Uri uri = null;
				if (platformCode == 33)
				{
					uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packagename + "&showAll=1");						    	
				}
				else
					uri = Uri.parse("market://details?id=" + packagename);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try
				{   
					mContext.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					((Activity)mContext).runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
						}});

				}

			}});
	}

	public void sendEmailAndAssetPic(final String subject, final String msg, final String picPath){ 
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run(){
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_SUBJECT, subject); 
				// getPackageLink returns an empty string for codes other than 32 and 33, so the
				// text then ends with a bare newline.
				it.putExtra(Intent.EXTRA_TEXT, msg + "\n" + getPackageLink());
				it.setType("image/*");
				String uriStr = "content://" + mContext.getPackageName() + ".AssetContentProvider/" + picPath;
				it.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriStr));
				try
				{   
					((Activity)mContext).startActivityForResult(Intent.createChooser(it,mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
				}
				catch(ActivityNotFoundException e)
				{ 
					Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show(); 
				}
			}});
	}

	/**
	 * Wraps the file at the given path in a MkFileProvider content URI and grants read permission,
	 * so the receiving app can open it without file access.
	 */
	public void sendEmailAndFilePic(final String subject, final String msg, final String fileUri)
	{ 
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_SUBJECT, subject); 
				it.putExtra(Intent.EXTRA_TEXT, msg + "\n" + getPackageLink());
				it.setType("image/*");
				File file = new File(fileUri);
				it.putExtra(Intent.EXTRA_STREAM, MkFileProvider.getUriForFile(mContext, mContext.getPackageName() + ".MkFileProvider", file));
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try
				{   
					((Activity)mContext).startActivityForResult(Intent.createChooser(it,mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
				}
				catch(ActivityNotFoundException e) { 
					Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show(); }
			}
		});
	}

	/**
	 * Only builds a File object; nothing is created or checked on disk, and null is returned only
	 * if the constructor throws.
	 */
	private File createShareFile(String path)
	{
		File resultFile = null;
		try {
		     resultFile = new File(path);
		} catch (Exception e) {
		     e.printStackTrace();
		}
		return resultFile;
	}
	
	/**
	 * Writes the bytes to share.jpg under the external storage root plus path, e.g. "/share" gives
	 * <external>/share/share.jpg; each call overwrites that same file.
	 */
	private File createShareFile(String path, byte[]  dataBytes)
	{
		File resultFile = null;
		BufferedOutputStream bos = null;
		 try
		    {        
		    	FileOutputStream fos = null;
		        File dirFile = Environment.getExternalStorageDirectory();
		        // path is appended directly to the root path, so it must start with a separator.
		        dirFile = new File(dirFile.getAbsolutePath() + path);
		        dirFile.mkdirs();
		        resultFile = new File(dirFile, "share.jpg");
		        fos = new FileOutputStream(resultFile);
		        bos = new BufferedOutputStream(fos);
		        bos.write(dataBytes);
		    }
		    catch(Exception e)
		    {
		        // A write failure is only printed; once the File has been named it is still
		        // returned, so callers may get a missing or partial file.
		        e.printStackTrace();
		    }
		    finally
		    {
		        // The inner try/finally makes close run even if flush throws; errors from either
		        // are swallowed.
		        if(bos != null)
		        {
		            try
		            {
		                try
		                {
		                    bos.flush();
		                }
		                finally
		                {
		                    bos.close();
		                }
		            }
		            catch(Exception e)
		            {}
		        }
		    }
		return resultFile;
	}
	

	/**
	 * Byte-array overload: the image is first written by createShareFile("/share", ...) and then
	 * shared through MkFileProvider like the path overload.
	 */
	public void sendEmailAndFilePic(final String subject, final String msg, final byte[] imgData)
	{ 
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_SUBJECT, subject); 
				it.putExtra(Intent.EXTRA_TEXT, msg + "\n" + getPackageLink());
				it.setType("image/*");
				File file = createShareFile("/share",imgData);	 
				it.putExtra(Intent.EXTRA_STREAM, MkFileProvider.getUriForFile(mContext, mContext.getPackageName() + ".MkFileProvider", file));
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				try
				{   
					((Activity)mContext).startActivityForResult(Intent.createChooser(it,mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
				}
				catch(ActivityNotFoundException e) { 
					Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show(); }
			}
		});
	}
	
	/**
	 * Shares any file through a chooser with no target package, so every app handling the type is
	 * offered; it runs on the calling thread.
	 */
	public void createInstagramIntent(String type, File file)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        // Create the URI from the media
        Uri uri = null;
        if(Build.VERSION.SDK_INT >= 24)
		{
        	uri = MkFileProvider.getUriForFile(mContext, mContext.getApplicationInfo().packageName+".MkFileProvider",file); 	
        	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else
		{
			uri = Uri.fromFile(file);
		}
		
        if(uri != null)
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String shareMessage = "Share to";
        mContext.startActivity(Intent.createChooser(shareIntent, shareMessage));

    }
	
	/**
	 * When the app is installed, the bytes go to the shared share.jpg and the generic chooser
	 * opens; otherwise a dialog offers its store page.
	 */
	public void sendImageToInstagram(String filename, byte[] imgData)
	{
		Log.e("SystemFunction", "SendImageToInstagram");
		if(instagramInstalled())
		{
			File file = createShareFile("/share",imgData);	 
			createInstagramIntent("image/*",file);
		}else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					    new AlertDialog.Builder(mContext).setMessage("No Instagram detected. Go to download now?").setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=com.instagram.android");
	                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                        mContext.startActivity(it);
						}
						}).setNegativeButton("No, thanks", null).show();
					
				}	
			});
		}
	}
	
	/**
	 * Same flow as the Instagram sender, gated on the Facebook package.
	 */
	public void sendImageToFacebook(String filename, byte[] imgData)
	{
		Log.e("SystemFunction", "sendImageToFacebook");
		if(facebookInstalled())
		{
			File file = createShareFile("/share",imgData);	 
			createInstagramIntent("image/*",file);
		}else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					    new AlertDialog.Builder(mContext).setMessage("No Facebook detected. Go to download now?").setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=com.facebook.katana");
	                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                        mContext.startActivity(it);
						}
						}).setNegativeButton("No, thanks", null).show();
					
				}	
			});
		}
	}
	
	/**
	 * The file at path is shared in place with a video type; nothing is copied.
	 */
	public void sendVideoToFacebook(String filename, String path)
	{
		Log.e("SystemFunction", "sendImageToMessage");
		if(facebookInstalled())
		{
			File file = createShareFile(path);	 
			createInstagramIntent("video/*",file);
		}else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					    new AlertDialog.Builder(mContext).setMessage("No Facebook app detected. Go to download now?").setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=com.facebook.katana");
	                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                        mContext.startActivity(it);
						}
						}).setNegativeButton("No, thanks", null).show();
					
				}	
			});
		}
	}
	
	/**
	 * Image share gated on the Android Messages package; same file and chooser path as the other
	 * image senders.
	 */
	public void sendImageToMessage(String filename, byte[] imgData)
	{
		Log.e("SystemFunction", "sendImageToMessage");
		if(messageInstalled())
		{
			File file = createShareFile("/share",imgData);	 
			createInstagramIntent("image/*",file);
		}else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					    new AlertDialog.Builder(mContext).setMessage("No Android Messages detected. Go to download now?").setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=com.google.android.apps.messaging");
	                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                        mContext.startActivity(it);
						}
						}).setNegativeButton("No, thanks", null).show();
					
				}	
			});
		}
	}
	
	/**
	 * Video share gated on the Android Messages package; the file at path is shared in place.
	 */
	public void sendVideoToMessage(String filename, String path)
	{
		Log.e("SystemFunction", "sendImageToMessage");
		if(messageInstalled())
		{
			File file = createShareFile(path);	 
			createInstagramIntent("video/*",file);
		}else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					    new AlertDialog.Builder(mContext).setMessage("No Android Messages detected. Go to download now?").setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=com.google.android.apps.messaging");
	                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                        mContext.startActivity(it);
						}
						}).setNegativeButton("No, thanks", null).show();
					
				}	
			});
		}
	}
	
	/**
	 * Image share gated on the Twitter package; same file and chooser path as the other image
	 * senders.
	 */
	public void sendImageToTwitter(String filename, byte[] imgData)
	{
		Log.e("SystemFunction", "sendImageToTwitter");
		if(twitterInstalled())
		{
			File file = createShareFile("/share",imgData);	 
			createInstagramIntent("image/*",file);
		}else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					    new AlertDialog.Builder(mContext).setMessage("No Twitter detected. Go to download now?").setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=com.twitter.android");
	                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                        mContext.startActivity(it);
						}
						}).setNegativeButton("No, thanks", null).show();
					
				}	
			});
		}
	}
	
	/**
     * 判断某一应用是否安装
     **/
    private boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a missing package; it is caught, pi
        // stays null and the result is false.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) return false; else return true;
    }
    
    public boolean messageInstalled()
    {
    	return isAppInstalled(mContext, "com.google.android.apps.messaging");
    }
    
    public boolean instagramInstalled()
    {
    	return isAppInstalled(mContext,"com.instagram.android");
    }
    
    public boolean facebookInstalled()
    {
    	return isAppInstalled(mContext,"com.facebook.katana");
    }
    
    public boolean twitterInstalled()
    {
    	return isAppInstalled(mContext,"com.twitter.android");
    }

	/**
	 * A null or empty url does nothing; a URL that no app can handle shows a toast instead.
	 */
	public void openUrl(final String url)
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				if(!TextUtils.isEmpty(url))
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setData(Uri.parse(url));
					try
					{
						mContext.startActivity(i); 
					}
					catch(ActivityNotFoundException e) { 
						Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show(); }
				}

			}});
	}
	
	public void contactUs()
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run()
			{
				// The mail body is the contact_msg text followed by app name, device, Android
				// version and app version lines in that order, each ending with a newline.
				String contacter = mContext.getString(R.string.contact_msg);
				String appname = "App Name:"+mContext.getString(R.string.app_name)+ "\n";
				String osver = "Android Version:"+SystemInfo.getOSVersion()+ "\n";
				String appver = "App Version:"+SystemInfo.getAppVersion(mContext)+ "\n";
				String device = "Device:"+SystemInfo.getModel()+ "\n";
				contacter = contacter+appname+device+osver+appver;
				
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.contact_subject));
				it.putExtra(Intent.EXTRA_TEXT, contacter);
				it.putExtra(Intent.EXTRA_EMAIL, new String[] {mContext.getString(R.string.contact_address)});
				it.setType("plain/text");
				mContext.startActivity(Intent.createChooser(it,mContext.getString(R.string.email_chooser)));
			}});
	}	
	/**
	 * False when there is no active network or it is reported unavailable; the ConnectivityManager
	 * lookup is not null-checked.
	 */
	public boolean checkNetworkAvailable()
	{
	    ConnectivityManager connectivity = (ConnectivityManager)mContext
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivity.getActiveNetworkInfo();
	    if (info != null && info.isAvailable())
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Returns an empty link for any code other than 32 or 33; callers concatenate it.
	 */
	private String getPackageLink()
	{
		if(platformCode == 33)
			return "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName();
		else if(platformCode == 32)
			return "play.google.com/store/apps/details?id=" + mContext.getPackageName();
		else
		return "";
	}
	
	/**
	 * Masks the size bits of screenLayout; LARGE and XLARGE count as tablet, e.g. SIZE_NORMAL (2)
	 * is below SIZE_LARGE (3) and gives false.
	 */
	public boolean isTablet()
	{
		return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Density factor relative to 160 dpi, e.g. 2.0 on an xhdpi screen.
	 */
	public float densityScale()
	{
		return mContext.getResources().getDisplayMetrics().density;
	}
	public void onFlurryEvent(String sessionplayed){
		
	}
	
	/**
	 * Posts showRateUsDialog to the UI thread, since it builds and shows a dialog.
	 */
	public void rateUs()
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showRateUsDialog();
			}
		});
	}
	
	/**
	 * Posts closeRateUsDialog to the UI thread.
	 */
	public void dismissRateUs()
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				closeRateUsDialog();
			}
		});
	}

	public void endSession()
	{
		// The null check runs on the calling thread; the posted task fetches the instance again
		// when it runs.
		if(AnalyticsCenter.getInstace() != null)
		{
			((Activity)mContext).runOnUiThread(new Runnable(){
				public void run(){
					AnalyticsCenter.getInstace().endSession();
				}});
		}
	}

	public void refreshDCIM(final String path)
	{
		final Uri data = Uri.parse("file://"+path) ;
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run() {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
				mContext.sendBroadcast(intent);
			}
		});

	}

	/**
	 * Counts the entries directly under the asset path; an IOException is printed and the count
	 * stays 0.
	 */
	public int listAssetFiles(String path) {

		AssetManager am = mContext.getAssets();
		String [] list;
		int count = 0;
		try {
			list = am.list(path);
			count = list.length;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return count;
	}

	public int getScreenRotation()
	{
		// Returns one of the Surface.ROTATION_* values, 0 to 3.
		return  ((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation();
	}
	/**
	 * Dialog from the last showRateUsDialog; checked there so a second dialog is not stacked on a
	 * visible one.
	 */
	private AlertDialog rateDialog;

	/**
	 * The reference is cleared only when the dialog was still showing.
	 */
	public void closeRateUsDialog()
	{
		if (rateDialog != null)
		{
			if(rateDialog.isShowing())
			{
				rateDialog.dismiss();
				rateDialog = null;
			}
		}
	}

	public void showRateUsDialog()
	{
		Intent intent = new Intent(ACTION_INTENT_RATEUS);
		mContext.sendBroadcast(intent);
		if (!bNeedRateUsDlg)
		{
			isRate = true;
			// commit() writes the flag synchronously, so isRate() sees true even after a restart.
			sharedPre.edit().putBoolean(STR_ISRATE,isRate).commit();
			String packagename = mContext.getPackageName();
			String url = "https://play.google.com/store/apps/details?id=" + packagename;
		    if (platformCode == 32)
		    	url = "market://details?id=" + packagename;
		    else if (platformCode == 33)
		    	url = "https://www.amazon.com/gp/mas/dl/android?p=" + packagename;
			Intent storeIntent = new Intent(Intent.ACTION_VIEW); 
			storeIntent.setData(Uri.parse(url));
			mContext.startActivity(storeIntent); 
			AnalyticsCenter.getInstace().sendEvent("app","grading", "OK", -1L);
			return;
		}
		// Keeps a second call from stacking another dialog while one is visible.
		if (rateDialog != null && rateDialog.isShowing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.layout_dialog, null);
		builder.setView(v);
		// Not cancelable, so the dialog closes only through the Rate or Later buttons or
		// closeRateUsDialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_rate,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isRate = true;
				sharedPre.edit().putBoolean(STR_ISRATE,isRate).commit();
				String packagename = mContext.getPackageName();

				String url = "https://play.google.com/store/apps/details?id=" + packagename;
			    if (platformCode == 32)
			    	url = "market://details?id=" + packagename;
			    else if (platformCode == 33)
			    	url = "https://www.amazon.com/gp/mas/dl/android?p=" + packagename;
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent); 
				AnalyticsCenter.getInstace().sendEvent("app","grading", "OK", -1L);
			}
		});
		// Later only logs a Cancel event; nothing is saved, so the dialog can be shown again.
		builder.setNegativeButton(R.string.str_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsCenter.getInstace().sendEvent("app","grading", "Cancel", -1L);
			}
		});
		rateDialog = builder.create();
		rateDialog.show();	
	}
	

	/**
	 * Reads the persisted flag, defaulting to false when it was never saved.
	 */
	public boolean isRate()
	{
		return sharedPre.getBoolean(STR_ISRATE,false);
	}
	
	private boolean isRunning;
	/**
	 * isNewsShowing turns true only when the listener receives onMessage, so the early return
	 * guards only once a message has arrived; each call builds a new NewsBlast with the Activity
	 * and platformCode.
	 */
	public void newsBlast()
	{
		if(isNewsShowing)
			return;
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run(){
				NewsBlast news = new NewsBlast((Activity)mContext,platformCode);
				news.registerListener(new NewsBlastListener()
				{
					@Override
					public void onRedirectAndClose() {
						isNewsShowing = false;
					}
					
					@Override
					public void onMessage(NewsBean bean) {
						isNewsShowing = true;
					}
					
					@Override
					public void onError(ErrorCode code) {
						isNewsShowing = false;
					}
					
					@Override
					public void onClose() {
						isNewsShowing = false;
					}
				});
				// Runs after registerListener, so the listener is in place before either news call
				// is made.
				news.continueNews();
				news.doNewsBlast_always();
			}});			
	}
	
	/**
	 * Passing false makes later showRateUsDialog calls go straight to the store page and save the
	 * rated flag without asking.
	 */
	public void setNeedRateUsDlg(boolean bNeedRateUsDlg)
	{
		this.bNeedRateUsDlg = bNeedRateUsDlg;
	}

}
