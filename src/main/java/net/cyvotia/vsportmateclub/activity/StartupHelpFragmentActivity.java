/*
 * Shows a three-step intro in fullscreen with no action bar. Each Next press advances pageNumber:
 * the image changes at steps 1 and 2, the button becomes Finish at step 2, and the third press
 * sets RESULT_OK and closes the screen.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import net.cyvotia.vsportmateclub.R;

/**
 * Displays a short intro to get the user started
 *
 */
public class StartupHelpFragmentActivity extends FragmentActivity 
{
	/**
	 * Counts Next presses; 0 means the image set in the layout is still shown.
	 */
	private int pageNumber = 0;
	private ImageView contentImage;
	private Button nextButton;
	
	public StartupHelpFragmentActivity()
	{
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // removes the top notification bar from the display
		setContentView(R.layout.startup_help);
		
		// getActionBar only exists from Honeycomb on, and it can return null when the theme has no
		// action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if(getActionBar() != null)
				getActionBar().hide();
		}
		
		nextButton = (Button)findViewById(R.id.next);
		nextButton.setOnClickListener(nextButtonClickListener());
		
		contentImage = (ImageView)findViewById(R.id.imageContent);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}
	
	private OnClickListener nextButtonClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Trace: the first press makes 1 and shows help_qv, the second makes 2 and shows
				// help_myfav with Finish, and the third makes 3, which is greater than 2, so the
				// screen closes.
				pageNumber ++;
				
				if(pageNumber == 1)
				{
					contentImage.setImageDrawable(getResources().getDrawable(R.drawable.help_qv));
				}
				else if(pageNumber == 2)
				{
					contentImage.setImageDrawable(getResources().getDrawable(R.drawable.help_myfav));
					nextButton.setText("Finish");
				}
				else if(pageNumber > 2)
				{
					// the result must be set before finishing for the caller to receive it
					StartupHelpFragmentActivity.this.setResult(RESULT_OK);
					StartupHelpFragmentActivity.this.finish();
				}
			}
		};
	}


}
