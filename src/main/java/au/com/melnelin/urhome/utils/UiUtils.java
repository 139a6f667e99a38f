/*
 * Static helpers shared by the activities and views. They set text, visibility and images by view
 * id while tolerating missing views, and focus or hide the soft keyboard. They start and finish
 * activities with paired slide animations and measure the screen in dp. They also show error
 * dialogs, build typeface-styled spinners and slide views horizontally. The tablet-layout flag,
 * kept in the app settings, drives both setUpLayoutFile, which chooses the content layout, and
 * lockScreenOrientation. Preview images come from a URL if present, else from stored bytes, else a
 * placeholder.
 */
package au.com.melnelin.urhome.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ApplyForLoanActivity;
import au.com.melnelin.urhome.activities.ApplySelectLoanActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.ErrorDialogFragment;
import au.com.melnelin.urhome.views.ScenarioCompareViewHolder;
import au.com.melnelin.urhome.webservice.loanmodel.LoanRequest;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class UiUtils {
    private static boolean enabled = true;

    /**
     * Does nothing when the id is not found in the activity's layout.
     */
    public static void setTvText(Activity act, int resId, String text)
    {
        TextView tv = (TextView) act.findViewById(resId);
        if (tv != null)
        {
            tv.setText(text);
        }
    }

    public static void setTvText(Activity act, int resId, SpannableString text)
    {
        TextView tv = (TextView) act.findViewById(resId);
        if (tv != null)
        {
            tv.setText(text);
        }
    }

    /**
     * Catches any exception, including the NullPointerException raised when the id is missing. The
     * failure is only printed, not reported.
     */
    public static void setTvText(View view, int resId, String text)
    {
        try
        {
            TextView tv = (TextView) view.findViewById(resId);
            tv.setText(text);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Skips null or empty input. BitmapFactory returns null for bytes it cannot decode, and that
     * null is passed on to the view.
     */
    public static void setImageViewWithByteArray(ImageView imageView, byte[] imageArray)
    {
        if (imageView != null && imageArray != null && imageArray.length != 0)
        {
            Bitmap bmp = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
            imageView.setImageBitmap(bmp);
        }
    }

    public static void setVisibility(Activity act, int resId, int visibility)
    {
        if(act.findViewById(resId) != null)
            act.findViewById(resId).setVisibility(visibility);
    }

    public static void setVisibility(View view, int resId, int visibility)
    {
        if(view != null && view.findViewById(resId) != null)
            view.findViewById(resId).setVisibility(visibility);
    }

    /**
     * Runs after a 100 ms delay, giving the field time to be laid out. A synthetic down/up touch
     * at its top-left corner focuses it, and then all of its text is selected so typing replaces
     * it.
     */
    public static void setKeyboardFocus(final EditText textField)
    {
        if (textField != null)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    textField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    textField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    textField.setSelection(0, textField.getEditableText().length());
                }
            }, 100);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public static void hideKeyboard(Activity act)
    {
        View view = act.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * overridePendingTransition must follow startActivity directly for the animation to apply to
     * this transition.
     */
    public static void openActivityWithTransitionFromLeft(Activity current, Intent intent) {
        current.startActivity(intent);
        current.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void openPropertyPage(Scenario scenario, int tabSegmentNum, Context context) {
        Intent intent = new Intent(context, PropertyActivity.class);
        intent.putExtra("Scenario", scenario);
        intent.putExtra("segment", tabSegmentNum);
        UiUtils.openActivityWithTransitionFromLeft((Activity) context, intent);
    }

    /**
     * The keyboard is hidden before finish, while the window still has a focused view to take a
     * token from.
     */
    public static void finishActivityWithTransitionToLeft(Activity current) {
        hideKeyboard(current);
        current.finish();
        current.overridePendingTransition(R.anim.activity_back_left_in, R.anim.activity_back_left_out);
    }

    /**
     * When called from ApplySelectLoanActivity, that activity is also finished, so going back
     * skips it.
     */
    public static void openActivityWithTransitionFromBottom(Activity current, Intent intent) {
        current.startActivity(intent);
        current.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);

        if (current instanceof ApplySelectLoanActivity) {
            current.finish();
        }
    }

    public static void finishActivityWithTransitionToBottom(Activity current) {
        hideKeyboard(current);
        current.finish();
        current.overridePendingTransition(R.anim.activity_back_bottom_in, R.anim.activity_back_bottom_out);
    }

    /**
     * Converts pixels to dp by dividing by density, e.g. 1920 px at density 3.0 gives 640 dp.
     */
    public static float getScreenHeightInDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * Small when either dimension in dp falls below its minimum. Example: 1280×800 px at density
     * 2.0 gives 640×400 dp, and 400 < 500 for minY = 500, so the device is small.
     */
    public static boolean deviceIsSmall(Context context, int minX, int minY) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return dpHeight < minY || dpWidth < minX;
    }

    public static void showErrorDialog(Activity activity, int messageId) {
        showErrorDialog(activity, activity.getString(messageId));
    }

    /**
     * show throws IllegalStateException once the activity has saved its state. The dialog is then
     * dropped, and the exception is only printed.
     */
    public static void showErrorDialog(Activity activity, String message) {
        ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(message);
        if (errorDialog != null) {
            try {
                errorDialog.show(activity.getFragmentManager(), "ErrorDialog");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry is wrapped in a span covering its whole text so the given typeface applies to it.
     * dropdown_layout styles the closed spinner, while the open list uses the platform's
     * simple_spinner_dropdown_item layout.
     */
    public static void initStyledSpinner(Context context, Spinner spinner, String[] list, int dropdown_layout, Typeface fontNormal)
    {
        SpannableString[] finalList = new SpannableString[list.length];
        for (int i = 0; i < finalList.length; i++)
        {
            finalList[i] = new SpannableString(list[i]);
            finalList[i].setSpan(new CustomTypefaceSpan("", fontNormal), 0, finalList[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ArrayAdapter adapter = new ArrayAdapter<SpannableString>(context, dropdown_layout, finalList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Only acts on API 21 or later. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and
     * translucency cleared, for setStatusBarColor to take effect.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void changeStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.black));
        }
    }

    /**
     * Both spans cover only the first character, shrinking it to 60% and raising it, as in
     * "$350,000". The string must be non-empty, since the span end is 1.
     */
    public static void decreaseAndSuperScriptFirstDollarSign(SpannableString ss) {
        float relativeSize = 0.6f;
        ss.setSpan(new RelativeSizeSpan(relativeSize), 0, 1, 0);
        ss.setSpan(new SuperscriptSpan(), 0, 1, 0);
    }

    /**
     * The context must be an Activity, because it is cast for the bottom transition.
     */
    public static void openApplicationForm(Context context, LoanRequest lastLoanRequestSent) {
        Intent intent = new Intent(context, ApplyForLoanActivity.class);
        intent.putExtra("applicationQuery", lastLoanRequestSent);
        UiUtils.openActivityWithTransitionFromBottom((Activity) context, intent);
    }

    /**
     * The pattern gives day, abbreviated month, four-digit year and 24-hour time, joined by dashes
     * and a space.
     */
    public static String getDateTimeAsString(Date d) {
        return AppUtils.getStringOf(d, "dd-MMM-yyyy HH:mm");
    }

    public static String getDateTimeAsStringNoTime(Date d) {
        return AppUtils.getStringOf(d, "dd MMM yyyy");
    }

    public static boolean isShouldLoadTabletLayout() {
        return App.getInstance().getSettings().isShouldLoadTabletLayout();
    }

    public static void setShouldLoadTabletLayout(boolean shouldLoadTabletLayout) {
        App.getInstance().getSettings().setIsShouldLoadTabletLayout(shouldLoadTabletLayout);
    }

    /**
     * Tablet layouts are locked to landscape and phone layouts to portrait.
     */
    public static void lockScreenOrientation(Activity act) {
        if (UiUtils.isShouldLoadTabletLayout()) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Starts from the list size and subtracts one per viewed notification, so it returns the
     * number not yet viewed. For example, 5 notifications with 2 viewed gives 3; an empty list
     * gives 0.
     */
    public static int getNotificationQuantityViewed(List<ScenarioNotification> notificationsList) {
        int quantityNotViewed = notificationsList.size();
        for (ScenarioNotification notification: notificationsList) {
            if (notification.hasBeenViewed) {
                quantityNotViewed--;
            }
        }
        return quantityNotViewed;
    }

    /**
     * Slides from the current position to one screen width left, moving the view fully off-screen.
     */
    public static void animateViewSlideLeftOut(Context context, View view) {
        slideViewHorizontally(view, 0, -AppUtils.getScreenWidth(context));
    }

    /**
     * Starts one screen width to the left and slides to its resting position.
     */
    public static void animateViewSlideLeftIn(Context context, View view) {
        slideViewHorizontally(view, -AppUtils.getScreenWidth(context), 0);
    }

    /**
     * Slides from the resting position to one screen width to the right.
     */
    public static void animateViewSlideRightOut(Context context, View view) {
        slideViewHorizontally(view, 0, AppUtils.getScreenWidth(context));
    }

    /**
     * Starts one screen width to the right and slides to its resting position.
     */
    public static void animateViewSlideRightIn(Context context, View view) {
        slideViewHorizontally(view, AppUtils.getScreenWidth(context), 0);
    }

    /**
     * The view is made visible first so a slide-in is seen, and it stays VISIBLE after a
     * slide-out, only translated off-screen. The animation lasts 500 ms.
     */
    private static void slideViewHorizontally(View menuContent, float translateFromX, float translateToX) {
        menuContent.setVisibility(View.VISIBLE);
        menuContent.setTranslationX(translateFromX);
        menuContent.animate().translationX(translateToX).setDuration(500).start();
    }

    /**
     * Order matters: the status bar is coloured, the tablet or phone layout is inflated, then the
     * orientation is locked to match.
     */
    public static void setUpLayoutFile(Activity activity, int tabletLayoutFile, int phoneLayoutFile) {
        changeStatusBarColor(activity);
        if (isShouldLoadTabletLayout()) {
            activity.setContentView(tabletLayoutFile);
        } else {
            activity.setContentView(phoneLayoutFile);
        }
        lockScreenOrientation(activity);
    }

    /**
     * The dialog shows the caller's message, not the exception's text, which only goes to the log.
     */
    public static void handleException(Activity activity, Exception e, String tag, String message) {
        e.printStackTrace();
        // Log rejects a null message, and many exceptions carry none
        Log.e(tag, String.valueOf(e.getMessage()));
        UiUtils.showErrorDialog(activity, message);
    }

    /**
     * A non-empty URL takes precedence and is loaded asynchronously by Picasso, with the
     * placeholder shown meanwhile. Stored bytes are used next, and the placeholder alone comes
     * last.
     */
    public static void setPreviewImage(Context context, ScenarioCompareViewHolder holder, Scenario scenario) {
        if((scenario.property.mThumbnailURL != null) && (!scenario.property.mThumbnailURL.equals("")))
        {
            Picasso.with(context)
                    .load(scenario.property.mThumbnailURL)
                    .placeholder(R.drawable.property_image_holder)
                    .into(holder.propertyImage);
        }
        else if((scenario.property.mThumbnailByte != null) && (scenario.property.mThumbnailByte.length != 0))
        {
            UiUtils.setImageViewWithByteArray(holder.propertyImage, scenario.property.mThumbnailByte);
        }
        else
        {
            holder.propertyImage.setImageResource(R.drawable.property_image_holder);
        }
    }

    /**
     * Same precedence as the view-holder version, applied to any ImageView.
     */
    public static void setPreviewImage(Context context, ImageView imageView, Scenario scenario) {
        if((scenario.property.mThumbnailURL != null) && (!scenario.property.mThumbnailURL.equals("")))
        {
            Picasso.with(context)
                    .load(scenario.property.mThumbnailURL)
                    .placeholder(R.drawable.property_image_holder)
                    .into(imageView);
        }
        else if((scenario.property.mThumbnailByte != null) && (scenario.property.mThumbnailByte.length != 0))
        {
            UiUtils.setImageViewWithByteArray(imageView, scenario.property.mThumbnailByte);
        }
        else
        {
            imageView.setImageResource(R.drawable.property_image_holder);
        }
    }
}
