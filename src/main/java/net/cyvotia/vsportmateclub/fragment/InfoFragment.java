package net.cyvotia.vsportmateclub.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.utils.BuildUtils;
import net.cyvotia.vsportmateclub.R;

/**
 * Info represents the info elements of the app.
 * 
 * The fragment includes :
 * 
 *  => Contact details
 *  => About details
 *  => History text
 */
public class InfoFragment extends SherlockFragment {
    
    // The page type, 1 meaning ABOUT page, 2 meaning CONTACT page, 20 meaning HISTORY page, set by the owner activity
    private int pageType = 0;
    
    // UI Layer component
    private View layoutView;

    /**
     * Token Constructor
     */
    public InfoFragment() {
    }
    
    /**
     * Sets the page to be used
     * @param pageType Integer value representing the page to be used
     */
    public void setPageType(int pageType) {
        // Takes effect on the next onResume. With the default 0, or any value other than 1, 2 or
        // 20, every section stays hidden.
        this.pageType = pageType;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.info_about_page, container, false);
        return layoutView;
    }
    
    /**
     * Called on resume, draws the page elements based on the value of the pageType variable
     */
    @Override
    public void onResume() {
        // Content is redrawn on every resume, so a page type set while paused shows on return.
        setPageContent();
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Determines the page type to be displayed and uses this to update the page elements
     */
    private void setPageContent() {
        // Hiding everything first leaves only the section for the current page type visible.
        hideAll();
        switch(pageType) {
            case 1: //About
                layoutView.findViewById(R.id.info_about).setVisibility(View.VISIBLE);
                setAboutContent();
                break;
            case 2: //Contact
                layoutView.findViewById(R.id.info_contact).setVisibility(View.VISIBLE);
                setContactButtonsActions();
                break;
            case 20: //History Page
                // The history text is an HTML string resource, rendered with Html.fromHtml.
                layoutView.findViewById(R.id.textfield).setVisibility(View.VISIBLE);
                ((TextView)layoutView.findViewById(R.id.textfield)).setText(Html.fromHtml(getResources().getString(R.string.history_text)));
                break;
        }
    }
    
    /**
     * Hides all UI elements used on this page
     */
    private void hideAll() {
        layoutView.findViewById(R.id.info_about).setVisibility(View.GONE);
        layoutView.findViewById(R.id.info_build).setVisibility(View.GONE);
        layoutView.findViewById(R.id.info_contact).setVisibility(View.GONE);
        layoutView.findViewById(R.id.textfield).setVisibility(View.GONE);
        layoutView.findViewById(R.id.info_license).setVisibility(View.GONE);

    }
   
    /**
     * Sets the clickable actions required for the contact details buttons
     */
    private void setContactButtonsActions() {
        // The listeners are set again each time the contact page resumes, and each call replaces
        // the previous listener.
        Button emailBtn = (Button) layoutView.findViewById(R.id.emailBar);
        emailBtn.setOnClickListener(emailBtnListener);
        
        Button twitterBtn = (Button) layoutView.findViewById(R.id.twitterBar);
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/#!/exampleclub"));
                startActivity(browserIntent);
            }
        });
        
        Button websiteBtn = (Button) layoutView.findViewById(R.id.websiteBar);
        websiteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.sm_website)));
                startActivity(browserIntent);
            }
        });
    }
    
    /**
     * Sets the current content to be displayed
     */
    private void setAboutContent() {
        TextView esnTxt = (TextView) layoutView.findViewById(R.id.esnValue);
        BuildUtils.getBuildId(getActivity().getApplicationContext());
        esnTxt.setText(SelMgr.getInstance().buildRef);
        
        RelativeLayout build = (RelativeLayout) layoutView.findViewById(R.id.info_build);
        // The about page also shows the build and license sections, which hideAll turns off for
        // the other pages.
        build.setVisibility(View.VISIBLE);

        RelativeLayout about = (RelativeLayout) layoutView.findViewById(R.id.info_about);
        about.setVisibility(View.VISIBLE);

        LinearLayout license = (LinearLayout) layoutView.findViewById(R.id.info_license);
        license.setVisibility(View.VISIBLE);

    }

    /**
     * Listener for starting the email intent
     */
    private View.OnClickListener emailBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{getString(R.string.sm_email)});
            i.putExtra(Intent.EXTRA_SUBJECT, "Re: SportMateClub");
            String app_ver = "";
            try {
                // If the package lookup fails, the version stays blank and the email is still
                // sent.
                app_ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0 ).versionName;
            } catch (PackageManager.NameNotFoundException e) {
               Log.v("INFOMENU", e.getMessage());
            }
            // The body is prefilled with the build id and app version.
            i.putExtra(Intent.EXTRA_TEXT   , "BuildId: " + SelMgr.getInstance().buildRef +
                    "\nVersion: " + app_ver + "\n\n");
            startActivity(i);
        }
    };

}
