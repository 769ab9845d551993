/*
 * Wraps an inflated keypad layout that builds a text value from digits, ':' and '.' and passes it
 * to a KeypadListener along with a timer type read from a radio group. Touch input comes in
 * through the button listeners set up in initViews. Hardware keys come in through
 * dispatchKeyEvent, onKeyInput and handleKeyPress. Both paths end in appendChar, backspace, submit
 * and confirm, which edit inputField's text or call the listener. Both constructors store the
 * Activity and then call initViews, which fills the view fields used by everything else.
 */
package com.normero.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import unnamed.LayoutRes;
import unnamed.ResourceIds;

public class KeypadView extends RelativeLayout {

	public Button submitButton;
	public Button clearButton;
	public ImageButton backspaceButton;
	public ImageView submitIcon;
	public EditText inputField;
	public RadioGroup modeGroup;
	/**
	 * Null until setKeypadListener is called; while null, submit and confirm do nothing.
	 */
	public KeypadListener listener;

	/**
	 * Input buttons in initViews order: indices 0 to 9 are digits, 10 is ':' and 11 is '.', and
	 * each button's tag is its index.
	 */
	public Button[] digitButtons = new Button[12];
	public View rootView;
	public Activity activity;

	public interface KeypadListener {

		void onSubmit(String value, int timerType);

		void onConfirm();
	}

	public KeypadView(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		initViews();
	}

	public KeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initViews();
	}

	public static void submitFromView(KeypadView keypadView) {
		keypadView.submit();
	}

	public static EditText getInputField(KeypadView keypadView) {
		return keypadView.inputField;
	}

	public static void backspaceFromView(KeypadView keypadView) {
		keypadView.backspace();
	}

	public static void confirmFromView(KeypadView keypadView) {
		keypadView.confirm();
	}

	public static void appendCharFromView(KeypadView keypadView, char character) {
		keypadView.appendChar(character);
	}

	/**
	 * Reports whether a key-down event would be taken as a character by handleKeyPress, checking
	 * the Unicode character first and then the key code; null and non-down events give false, and
	 * semicolon counts because it becomes ':'.
	 */
	public static boolean isNumericKey(KeyEvent event) {
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			int unicodeChar = event.getUnicodeChar();
			if ((unicodeChar >= '0' && unicodeChar <= '9')
					|| unicodeChar == ':' || unicodeChar == '.') {
				return true;
			}
			int keyCode = event.getKeyCode();
			if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
					|| (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_PERIOD
					|| keyCode == KeyEvent.KEYCODE_NUMPAD_DOT
					|| keyCode == KeyEvent.KEYCODE_SEMICOLON) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handled keys are consumed here before the focused child, such as inputField, sees them.
		if (onKeyInput(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public final void appendChar(char c) {
		inputField.getText().append(c);
	}

	public final void confirm() {
		if (listener != null) {
			listener.onConfirm();
		}
	}

	public final void backspace() {
		int length = inputField.getText().length();
		if (length > 0) {
			inputField.getText().delete(length - 1, length);
		}
	}

	public final void submit() {
		if (listener == null) {
			return;
		}

		// Checked id maps to a timer type: second button gives 1, third gives 2, and the first
		// button, no selection or any other id gives 0.
		int selectedTimerType = 0;
		int checkedId = modeGroup.getCheckedRadioButtonId();
		if (checkedId != ResourceIds.modeFirstId) {
			if (checkedId == ResourceIds.modeSecondId) {
				selectedTimerType = 1;
			} else {
				if (checkedId == ResourceIds.modeThirdId) {
					selectedTimerType = 2;
				}
			}
		}

		listener.onSubmit(inputField.getText().toString(), selectedTimerType);
	}

	public final boolean handleKeyPress(KeyEvent event) {
		int unicodeChar = event.getUnicodeChar();
		if ((unicodeChar >= '0' && unicodeChar <= '9')
				|| unicodeChar == ':' || unicodeChar == '.') {
			appendChar((char) unicodeChar);
			return true;
		}

		int keyCode = event.getKeyCode();
		// Top-row digit key codes are consecutive from KEYCODE_0, which is 7, so adding 41 gives
		// the ASCII digit: 7 + 41 = 48, '0'.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			appendChar((char) (keyCode + 41));
			return true;
		} else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
			// Numeric-pad digits start at KEYCODE_NUMPAD_0, which is 144, so 144 - 96 = 48, '0'.
			appendChar((char) (keyCode - 96));
			return true;
		} else if (keyCode != KeyEvent.KEYCODE_PERIOD && keyCode != KeyEvent.KEYCODE_NUMPAD_DOT) {
			if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
				appendChar(':');
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
				submit();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DEL) {
				backspace();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
				confirm();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
				inputField.setText("");
				return true;
			} else {
				return false;
			}
		} else {
			appendChar('.');
			return true;
		}
	}

	public boolean onKeyInput(KeyEvent event) {
		// Only key-down is handled, so one press appends one character; key-up goes to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return handleKeyPress(event);
		}
		return false;
	}

	public final void initViews() {
		// 使 KeypadView 能接收焦点以处理硬件按键
		setFocusable(true);
		setFocusableInTouchMode(true);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated unattached so it can be added below with match-parent width and wrap-content
		// height.
		rootView = inflater.inflate(LayoutRes.keypadLayout, this, false);
		submitIcon = rootView.findViewById(ResourceIds.submitIconId);
		inputField = rootView.findViewById(ResourceIds.inputFieldId);
		modeGroup = rootView.findViewById(ResourceIds.modeGroupId);
		submitButton = rootView.findViewById(ResourceIds.submitButtonId);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeypadView.submitFromView(KeypadView.this);
			}
		});

		clearButton = rootView.findViewById(ResourceIds.clearButtonId);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeypadView.getInputField(KeypadView.this).setText("");
			}
		});

		backspaceButton = rootView.findViewById(ResourceIds.backspaceButtonId);
		backspaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeypadView.backspaceFromView(KeypadView.this);
			}
		});

		submitIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmFromView(KeypadView.this);
			}
		});

		// Order must match digitButtons, because each button's tag is its index here and the click
		// listener turns that index back into a character.
		int[] buttonIds = {
				ResourceIds.digit0Id,
				ResourceIds.digit1Id,
				ResourceIds.digit2Id,
				ResourceIds.digit3Id,
				ResourceIds.digit4Id,
				ResourceIds.digit5Id,
				ResourceIds.digit6Id,
				ResourceIds.digit7Id,
				ResourceIds.digit8Id,
				ResourceIds.digit9Id,
				ResourceIds.colonButtonId,
				ResourceIds.dotButtonId
		};

		for (int i = 0; i < digitButtons.length; i++) {
			digitButtons[i] = rootView.findViewById(buttonIds[i]);
			digitButtons[i].setTag(i);
			digitButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int number = (Integer) view.getTag();
					if (number < 10) {
						// Tags 0 to 9 become characters by offset from '0', so tag 7 gives '7'.
						appendCharFromView(KeypadView.this, (char) ('0' + number));
					} else if (number == 10) {
						appendCharFromView(KeypadView.this, ':');
					} else if (number == 11) {
						appendCharFromView(KeypadView.this, '.');
					}
				}
			});
		}

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		addView(rootView, layoutParams);

		// 确保 KeypadView 可以接收硬件按键事件
		post(new Runnable() {
			@Override
			public void run() {
				requestFocus();
			}
		});
	}

	public void setKeypadListener(KeypadListener listener) {
		this.listener = listener;
	}
}
