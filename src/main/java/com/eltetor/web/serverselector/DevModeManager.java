/*
 * Runs a hidden developer mode that lets a tester point the app at another API server, keeping its
 * state in values read and written through SharedPreferencesHelper plus a few static fields. init
 * stores the option set, then checkServer clears the activation and debug-toast flags and writes
 * the URL in use under DOMAIN_NAME: the saved IS_DEV URL if there is one, otherwise the default
 * domain's. manyClicks sets the activated flag on the seventh quick tap, and checkActivation then
 * shows a server dialog whose buttons call turnOn or turnOff, which record the choice and restart
 * the process. init must run before any method that reads mOption.
 */
package com.eltetor.web.serverselector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.cache.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.StringUtils;

import static com.eltetor.cache.SharedPreferencesHelper.getUserDefault;
import static com.eltetor.cache.SharedPreferencesHelper.setUserDefault;

public class DevModeManager
{
    /**
     * Set only by init; every dialog and default-domain lookup reads it, so it must be non-null
     * before they run.
     */
    public static ServerSelectorOption mOption;
    public static final String DOMAIN_NAME = "domainName";
    public static final String SERVER_TYPE = "SERVER_TYPE";
    public static final String IS_DEV = "isDev";
    public static final String IS_ACTIVATE = "isActivated";
    public static final String IS_URL_TOAST_ON = "isURLToast";
    public static final long TIMEOUT = 60000L;

    /**
     * Time of the previous manyClicks call; it starts at 0, so the first tap always looks like it
     * came after a timeout.
     */
    public static long lastClickTime;

    public static void checkActivation(final Context context, final String packageName, final View.OnClickListener listener)
    {
        Boolean isActive = getUserDefault(IS_ACTIVATE, boolean.class);

        if (isActive == true)
        {
            // Restarts the tap count, so more taps while the dialog is open begin a fresh run of
            // seven.
            CLICK_TIMES = 0;

            final UniversalDialog dialog = new UniversalDialog(context);
            dialog.setTitle("Welcome to DEV mode");
            final EditText et = new EditText(context);
            et.setHint("please input the last number of your IP address");
            et.setText("http://192.168.0.");
            dialog.ll_buttonBar_vertical.addView(et);
            dialog.addButtonVertical("Custom API", 1, new UniversalDialog.OnClickListener()
            {
                @Override
                public void onClick(UniversalDialog universalDialog, View view)
                {
                    // Only a fully cleared field is rejected; the untouched prefix alone passes
                    // this check.
                    if (et.getText().toString().isEmpty())
                    {
                        Toast.makeText(context, "please input the last number of your IP address", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    ServerDomain sd = new ServerDomain();
                    sd.serverName = "Custom API";
                    sd.serverURL = et.getText().toString() + "/";
                    turnOn(sd, context, packageName);
                    // turnOn only schedules the restart 300 ms ahead, so the listener and the
                    // dismiss below still run first.
                    listener.onClick(view);
                    universalDialog.dismiss();
                }
            });

            // One button per configured domain; each handler captures its own final sd rather than
            // the loop index.
            for (int i = 0; i < mOption.getDomains().size(); i++)
            {
                final ServerDomain sd = mOption.getDomains().get(i);
                dialog.addButtonVertical(sd.serverName, 1, new UniversalDialog.OnClickListener()
                {
                    @Override
                    public void onClick(UniversalDialog universalDialog, View view)
                    {
                        turnOn(sd, context, packageName);
                        listener.onClick(view);
                        universalDialog.dismiss();
                    }
                });
            }

            // The default domain's button turns dev mode off instead of saving its URL; with
            // IS_DEV cleared, checkServer falls back to the default URL after the restart.
            dialog.addButtonVertical(mOption.getDefaultDomain().serverName, 1, new UniversalDialog.OnClickListener()
            {
                @Override
                public void onClick(UniversalDialog universalDialog, View view)
                {
                    turnOff(context, packageName);
                    listener.onClick(view);
                    universalDialog.dismiss();
                }
            });

            // The label shows the flag as it was when the dialog was built; the button flips the
            // flag without restarting.
            dialog.addButtonVertical("Debug Toast(" + getUserDefault(IS_URL_TOAST_ON, boolean.class, false) + ")", 1, new UniversalDialog.OnClickListener()
            {
                @Override
                public void onClick(UniversalDialog universalDialog, View view)
                {
                    Boolean is = getUserDefault(IS_URL_TOAST_ON, boolean.class, false);
                    setUserDefault(IS_URL_TOAST_ON, !is);
                    listener.onClick(view);
                    universalDialog.dismiss();
                }
            });


            dialog.show();

            // Counts down 30 seconds in the dialog, then leaves the activated state
            new AsyncTask<Integer, Integer, Integer>()
            {
                // Created in onPreExecute, which runs before doInBackground schedules on it.
                private Timer timer;
                private int seconds;

                @Override
                protected void onProgressUpdate(Integer... values)
                {
                    super.onProgressUpdate(values);

                    // After cancel, AsyncTask stops delivering later published progress here; this
                    // tick still updates the text.
                    if (!dialog.isShowing())
                    {
                        cancel(true);
                    }

                    dialog.setContent(StringUtils.newBuilder("您已激活TITAndroid测试模式，本手机将于")
                            .append(values[0])
                            .append("秒后自爆，请迅速撤离！")
                            .toString());

                    // At zero the dialog closes and activation is cleared, so seven new taps are
                    // needed to open it again.
                    if (values[0] == 0)
                    {
                        try
                        {
                            // An exception from dismiss is only printed, so the counter and flag
                            // reset below still happen.
                            dialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        CLICK_TIMES = 0;
                        setUserDefault(IS_ACTIVATE, false);
                    }
                }

                @Override
                protected Integer doInBackground(Integer... params)
                {
                    // doInBackground returns at once and the Timer thread does the counting: ticks
                    // at 0 s, 1 s, ... publish 29, 28, ... down to 0 at 29 s, when the timer is
                    // cancelled.
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            publishProgress(--seconds);
                            if (seconds == 0)
                            {
                                timer.cancel();
                            }
                        }
                    }, 0, 1000 * 1);
                    return null;
                }

                @Override
                protected void onPostExecute(Integer integer)
                {
                    super.onPostExecute(integer);

                }

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    timer = new Timer();
                    seconds = 30;
                }
            }.execute(0, 0, 0);
        }
    }

    public static void checkServer()
    {
        // Needs a default domain; a Builder with no servers and no setDefault call leaves it null.
        String defaultURL = mOption.getDefaultDomain().serverURL;

        // Activation and the debug toast are reset on every init, so neither outlasts a restart.
        setUserDefault(IS_ACTIVATE, false);
        setUserDefault(IS_URL_TOAST_ON, false);
        CLICK_TIMES = 0;

        if (getUserDefault(IS_DEV, String.class) != null)
        {
            defaultURL = getUserDefault(IS_DEV, String.class);
        }

        setUserDefault(DOMAIN_NAME, defaultURL);
    }

    public static void clearData()
    {
        // Clears every key in that preferences file; apply changes memory at once and writes to
        // disk in the background.
        SharedPreferences p = TITApplication.mInstance.getSharedPreferences(SharedPreferencesHelper.mCacheFlag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.apply();
    }

    public static String getCurrentDomain()
    {
        // Returns an empty string when no domain has been stored yet.
        return getUserDefault(DOMAIN_NAME, String.class, "");
    }

    public static boolean getIsDebugToast()
    {
        return getUserDefault(IS_URL_TOAST_ON, boolean.class, false);
    }

    public static String getServerInfo()
    {
        return getUserDefault(SERVER_TYPE, String.class, "") + " " + getUserDefault(DOMAIN_NAME, String.class, "");
    }

    /**
     * Opens the given activity only while the seven-tap activation is in effect.
     */
    public static void goToTargetActivity(Context context, Class cls)
    {
        Boolean isActive = getUserDefault(IS_ACTIVATE, boolean.class);

        if (isActive)
        {
            StringUtils.startActivity(context, cls);
        }
    }

    /**
     * Shared tap counter; reset by checkServer, by checkActivation, when the countdown ends, and
     * after a pause in manyClicks.
     */
    public static int CLICK_TIMES = 0;

    public static void init(ServerSelectorOption option)
    {
        mOption = option;
        checkServer();
    }

    public static boolean isDefault()
    {
        // True when a domain has been written but no dev URL is saved, i.e. the default server is
        // in use.
        return (getUserDefault(DOMAIN_NAME, String.class) != null && getUserDefault(IS_DEV, String.class) == null);
    }

    // Seven clicks without a pause of TIMEOUT or longer activate dev mode
    public static void manyClicks(Context context)
    {
        // A gap of 60000 ms or more starts the count over and drops activation. Taps at 0 s
        // through 6 s activate on the seventh; CLICK_TIMES is not reset there, so an eighth quick
        // tap vibrates and toasts again.
        if (System.currentTimeMillis() - lastClickTime >= TIMEOUT)
        {
            CLICK_TIMES = 0;
            setUserDefault(IS_ACTIVATE, false);
        }

        CLICK_TIMES++;

        if (CLICK_TIMES >= 7)
        {
            try
            {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(new long[]{100, 400}, -1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Toast.makeText(context, "dev activated", Toast.LENGTH_SHORT).show();
            setUserDefault(IS_ACTIVATE, true);
        }

        lastClickTime = System.currentTimeMillis();
    }

    public static void restartApp(final Context context, final String packageName)
    {
        // The Handler uses the calling thread's Looper; the 300 ms delay lets dialog and listener
        // work finish before the process ends.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // packageName must have a launch activity, since the returned intent is used
                // without a null check.
                Intent mStartActivity = TITApplication.mInstance.getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TITApplication.mInstance.finishAllActivities();
                TITApplication.mInstance.startActivity(mStartActivity);
                // Killing the process after the start request makes static fields such as mOption
                // and CLICK_TIMES start over.
                System.exit(0);
            }
        }, 300);
    }

    /**
     * Same restart as the two-argument form, but immediate and for the app's own package.
     */
    public static void restartApp()
    {
        TITApplication.mInstance.finishAllActivities();
        Intent mStartActivity = TITApplication.mInstance.getBaseContext().getPackageManager().getLaunchIntentForPackage(TITApplication.mInstance.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TITApplication.mInstance.startActivity(mStartActivity);
        System.exit(0);
    }

    public static void setCurrentDomain(String url)
    {
        // A saved dev URL is updated too, so the change survives checkServer at the next init;
        // without one, only DOMAIN_NAME changes and init later resets it to the default.
        if (getUserDefault(IS_DEV, String.class) != null)
        {
            setUserDefault(IS_DEV, url);
        }
        setUserDefault(DOMAIN_NAME, url);
    }

    public static void setOnDomainAction(OnDomainAction action)
    {
        boolean isDeveloper = false;
        String domainnNme = null;
        // On the default server the callback fires only when the option's flag is true, and then
        // with isDeveloper true and the default URL; otherwise it gets false and the stored
        // domain.
        if (isDefault())
        {
            if (!mOption.getIsDefaultDomainLogDisable())
            {
                return;
            }

            isDeveloper = true;
            domainnNme = mOption.getDefaultDomain().serverURL;
        }
        else
        {
            domainnNme = getCurrentDomain();
        }

        action.onDomain(isDeveloper, domainnNme);
    }

    public static void turnOff(Context context, String packageName)
    {
        // clearData runs before the writes below so it cannot erase them.
        clearData();
        setUserDefault(IS_DEV, null);
        setUserDefault(SERVER_TYPE, "");
        restartApp(context, packageName);
    }

    public static void turnOn(ServerDomain sd, Context context, String packageName)
    {
        clearData();
        // The saved URL becomes DOMAIN_NAME in checkServer after the restart, and its name is
        // shown by getServerInfo.
        setUserDefault(IS_DEV, sd.serverURL);
        setUserDefault(SERVER_TYPE, sd.serverName);
        restartApp(context, packageName);
    }
}
