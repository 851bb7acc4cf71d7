/*
 * Shows a titled message dialog with one OK button, or a short toast, using the context given at
 * construction.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import osho.com.zentarot.R;

public class MessageUtil {

	Context context;
	
	public MessageUtil(Context context)
	{
		this.context = context;
	}
	
	public void showMessageDlg(String message)
	{
		// Uses the app name as the default title.
		showMessageDlg(context.getString(R.string.app_name), message);
	}
	
	public void showMessageDlg(String title, String message)
	{
		AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(context);
		alertDlgBuilder.setTitle(title);
		alertDlgBuilder.setMessage(message);
		
		// The empty listener still closes the dialog, because builder buttons dismiss it after
		// their click handler runs.
		alertDlgBuilder.setPositiveButton(R.string.en_alert_btn_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		alertDlgBuilder.show();
	}
	
	public void showToast(String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
