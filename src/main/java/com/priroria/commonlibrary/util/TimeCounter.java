/*
 * Runs a countdown on a view such as a verification-code button. Each tick disables the view and
 * shows a resource-based prefix followed by the remaining seconds. When the countdown finishes,
 * the view is re-enabled with another resource-based label. Both strings are looked up by resource
 * name through MResource.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TimeCounter extends CountDownTimer
{

	private Context _context;
	private View _view;
	private boolean stop = false;
	
	public TimeCounter(Context context, View view, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		_context = context;
		_view = view;
	}

	@Override
	public void onFinish()
	{
		if (_view instanceof Button)
		{
			((Button) _view).setText(MResource.getIdByName(_context, "string", "register_verify_no"));
			_view.setEnabled(true);
        }else if (_view instanceof TextView){
			((TextView) _view).setText(MResource.getIdByName(_context, "string", "register_verify_no"));
			_view.setEnabled(true);
        }

	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		if (_view instanceof Button)
		{
			((Button) _view).setText(_context.getResources().getString(MResource.getIdByName(_context, "string", "register_second")) + millisUntilFinished / 1000 + "）");
			_view.setEnabled(false);
        }else if (_view instanceof TextView){
			((TextView) _view).setText(_context.getResources().getString(MResource.getIdByName(_context, "string", "register_second")) + millisUntilFinished / 1000 + "）");
			_view.setEnabled(false);
        }

	}
}
