package standin.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stands in for the user-centre app's login screen (action com.fentator.ucenter.login), part of a
 * sign-in service that is not rebuilt: a name and a button that signs in and broadcasts
 * com.fentator.ucenter.LOGIN_SUCCESS with isCancel false.
 */
public class LoginScreen extends Activity {
	public static final String ACTION_LOGIN_SUCCESS = "com.fentator.ucenter.LOGIN_SUCCESS";

	private EditText name;
	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		name = new EditText(this);
		name.setHint("用户名");
		login = new Button(this);
		login.setText("登录");
		layout.addView(name);
		layout.addView(login);
		setContentView(layout);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = name.getText().toString().trim();
				if (userName.length() == 0) {
					return;
				}
				UserCentre.signIn(userName);
				sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS).putExtra("isCancel", false));
				finish();
			}
		});
	}

	public EditText getNameField() {
		return name;
	}

	public Button getLoginButton() {
		return login;
	}
}
