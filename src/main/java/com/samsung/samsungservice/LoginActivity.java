/*
 * Runs the login screen: on start it loads a goods list, either requested through GoodsManager
 * when online or read locally when offline, and binds the login form once a list exists.
 * Submitting the form validates it, then takes a fixed local admin path, posts the credentials
 * through HttpConnectPostAsync, or, when offline, compares them with the saved id and password
 * hash. The public Receiver methods and FileCheckList take server results. A successful login
 * stores the id, hash and nation in the "setting" preferences, then sends logs or starts the
 * common image download. The first download unzips bundled resources. State is shared through
 * these preferences and SystemManager statics such as LOGIN_BPID, GOODSLIST and adminLogin.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.samsungservice.Database.FileManager;
import com.samsung.samsungservice.Database.GoodsManager;
import com.samsung.samsungservice.Database.LogManager;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends NoHomeActivity {
	private EditText _IdField, _PwField;
	private CheckBox _Checkbox;

	/**
	 * Created lazily by InstanceSetting and reused on retries; ReceiverGoodsData dereferences it,
	 * so InstanceSetting must have run first.
	 */
	private GoodsManager goodsManager = null;
	/**
	 * Assigned only by UnzipProcess or CommonimageDownloadProcess; ReceiverFileData dereferences
	 * it, so one of those must run before it.
	 */
	private FileManager fileManager = null;
	private LogManager logManager = null;

	private SharedPreferences setting;
	/**
	 * One editor is kept for the activity's lifetime, and each change is committed right away;
	 * keys used are id, pw, pw_hash, ra_nation, auto_login and Init.
	 */
	private SharedPreferences.Editor editor;

	private BackPressCloseHandler	backPressCloseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SharedPreferences Key = setting
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		backPressCloseHandler = new BackPressCloseHandler(this);

		logManager = new LogManager(this);

		setFont();
		InitTitleBarSetting();
		// Runs last because it may call InitLogin, which needs the content view set above and the
		// preferences opened at the top.
		InstanceSetting();
	}

	@Override
	public void onBackPressed() {
		// The back press is delegated entirely; super.onBackPressed is not called here.
		backPressCloseHandler.onBackPressed();
	}

	public void FileCheckList(Cursor cursor) {
		// A null or empty cursor means nothing to fetch, so the flow goes straight to ProductMenu.
		if (cursor == null || cursor.getCount() == 0) {
			// CALL ProductList
			Intent intent = new Intent(LoginActivity.this, ProductMenu.class);
			startActivity(intent);
		} else {
			cursor.moveToFirst();
			// The array is sized by getCount, and the do-while starts at the first row, so count
			// ends exactly at the array length.
			final String[] data = new String[cursor.getCount()];
			int count = 0;
			do {
				// Each entry is PATH, a literal plus sign, then f_name; for example PATH /x and
				// name a.png give /x+a.png.
				String fname = SystemManager.PATH + "+" + cursor.getString(cursor.getColumnIndex("f_name"));
				data[count++] = fname;
			} while (cursor.moveToNext());

			AlertDialog.Builder builder = new AlertDialog.Builder(
					LoginActivity.this);
			builder.setCancelable(false);
			builder.setMessage("Data charges can be generated.\n"
					+ "It is recommended that you use the Wi-fi.");
			builder.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both buttons close the cursor; the names were copied into data
							// above, so the download does not need it.
							cursor.close();
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							cursor.close();

							dialog.dismiss();
							// 두번째 매개변수로 지금 현재 클래스 이름을 전달시켜주기
							new FileDownloadAsync(LoginActivity.this, LoginActivity.this.getLocalClassName()).execute(data);
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	public void ReceiverFileData(final String result) {
		// A non-null result is stored into the file DB on a background task under a blocking
		// dialog.
		if (result != null) {
			// 5. DB 변경
			// Sync DownLoad DB Process Data Setting
			AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
				ProgressDialog progressDialog = null;

				@Override
				protected void onPreExecute() {
					progressDialog = new ProgressDialog(LoginActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(false);
					progressDialog.setMessage("App Update...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) {
					fileManager.DBInsert(result);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					progressDialog.dismiss();
				}
			};

			asyncTask.execute();

			// execute above returns at once, so these cursors are read while that insert may still
			// be running.
			if (SystemManager.NetworkCheck(LoginActivity.this)) {
				Cursor oldDb = fileManager.getOldDB();
				Cursor newDb = fileManager.getNewDB();
				DataCheckAsync dataCheckAsync = new DataCheckAsync(this, fileManager);
				dataCheckAsync.execute(oldDb, newDb);
			}
		} else {
			// A null result repeats the request for COMMON_CUID.
			fileManager.DBReceive(SystemManager.COMMON_CUID);
			Toast.makeText(LoginActivity.this, "Exception!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void ReceiverGoodsData(String result) {
		// A failed insert is only logged, and the stored list is still read below.
		if (result != null) {
			// JSON Parser
			try {
				goodsManager.DBInsert(result);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			// A null result reruns InstanceSetting, which may request the list again.
			InstanceSetting();
			Toast.makeText(LoginActivity.this, "Exception !", Toast.LENGTH_SHORT)
					.show();
		}

		String[] goodsName = goodsManager.getGoodsList();
		// Each stored name is added upper-cased to SystemManager.GOODSLIST before the form is
		// bound; a null list shows an alert and leaves the form unbound.
		if(goodsName != null){
			for (String s : goodsName)
				SystemManager.GOODSLIST.add(s.toUpperCase());
			InitLogin();
		} else {
			ExceptionAlert("GOODS EXCEPTION", "Download GOODS List Exception...");
		}
	}

	public void ReceiverLoginData(final String data) {
		try {
			// Null data is ignored; only errno 0, 1000 and 1003 are handled, and any other code
			// does nothing.
			if (data != null) {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject != null) {
					try {
						// Login Success
						switch (jsonObject.getInt("errno")) {
						case 0:
							JSONArray jArray = jsonObject.getJSONArray("info");
							JSONObject object = jArray.getJSONObject(0);

							String nation = object.getString("ra_nation");

							// BPID SETTING
							SystemManager.LOGIN_BPID = _IdField.getText()
									.toString();

							// RequestLog runs before the preferences are written; a false result
							// starts the image download here, and otherwise the download is left
							// to ReceiverLogData.
							boolean isLog = logManager.RequestLog();

							// AUTO_LOGIN: the password itself is kept only for remember me; the
							// offline login checks its hash
							editor.putString("id", _IdField.getText()
									.toString());
							// auto_login is read from preferences, which the checkbox listener
							// commits on every toggle, so the box state at submit time decides.
							if (setting.getBoolean("auto_login", false))
								editor.putString("pw", _PwField.getText().toString());
							else
								editor.remove("pw");
							editor.putString("pw_hash", SystemManager.PasswordHash(_PwField.getText().toString()));

							editor.putString("ra_nation", nation);
							editor.commit();

							if(isLog == false)
								CommonimageDownloadProcess();

							break;

						// Login Error
						case 1000:
							ExceptionAlert("Fail",
									"Login data is incorrect.");
							break;
						case 1003:
							// id또는 password가 일치하지 않을 경우 처리
							ExceptionAlert("Fail",
									"I can not find the user. \nThe username password do not match.");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void ReceiverLogData(String data){
		try{
			JSONObject object = new JSONObject(data);
			if(object != null){
				// Local logs are cleared only on errno 0, but the image download starts whatever
				// the code; a JSON error skips both.
				if(object.getInt("errno") == 0){
					logManager.DeleteAll();
					Toast.makeText(LoginActivity.this, "LOG SEND SUCCESS", Toast.LENGTH_SHORT).show();
				}
				CommonimageDownloadProcess();
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Binds the form views and handlers; until this runs, _IdField and _PwField are null, and
	 * ReceiverLoginData reads them.
	 */
	private void InitLogin() {
		// Login 화면 키보드 숨기기 처리
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_login);
		if (layout != null) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
				}
			});
		}

		// Bpid Field
		_IdField = (EditText) findViewById(R.id.et_id);
		// Password Field
		_PwField = (EditText) findViewById(R.id.et_password);
		// Auto Login Checkbox
		_Checkbox = (CheckBox) findViewById(R.id.cb_rememberme);
		_Checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// The flag is committed on each toggle, independent of any login attempt.
						if (isChecked)
							editor.putBoolean("auto_login", true);
						else
							editor.putBoolean("auto_login", false);

						editor.commit();
					}
				});

		// If AUTO_LOGIN Setting Login Checkbox is True
		if (setting.getBoolean("auto_login", false)) {
			// pw may come back empty, because it is only written while auto_login was on at a
			// successful server login.
			_IdField.setText(setting.getString("id", ""));
			_PwField.setText(setting.getString("pw", ""));
			_Checkbox.setChecked(true);
		}

		// Login Button
		Button loginButton = (Button) findViewById(R.id.bt_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginProcess();
			}
		});

		// Forget Password
		TextView forgetPassword = (TextView) findViewById(R.id.tx_forgetpassword);
		forgetPassword.setText(Html.fromHtml("<u>Forget Password</u>"));
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPassword.class);
				startActivity(intent);
			}
		});

		// Password Change
		TextView passwordChange = (TextView) findViewById(R.id.tx_pwchange);
		passwordChange.setText(Html.fromHtml("<u>Password Change</u>"));
		passwordChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						PasswordChangeActivity.class);
				startActivity(intent);
			}
		});

		// SignUp
		Button bt_signup = (Button) findViewById(R.id.bt_signup);
		bt_signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, Signup.class);
				startActivity(intent);
			}
		});
	}

	private void LoginProcess() {
		// Checks run in order: empty id, empty password, the fixed ES pair, then a server login
		// when online or a hash match when offline.
		if (_IdField.getText().toString().isEmpty()) {
			AlertDialog.Builder ab = new AlertDialog.Builder(LoginActivity.this);
			ab.setTitle(R.string.error);
			ab.setMessage(R.string.iderror);
			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			final AlertDialog alertDialog = ab.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			alertDialog.show();
		} else if (_PwField.getText().toString().isEmpty()) {
			AlertDialog.Builder ab = new AlertDialog.Builder(LoginActivity.this);
			ab.setTitle(R.string.error);
			ab.setMessage(R.string.pwerror);
			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			final AlertDialog alertDialog = ab.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			alertDialog.show();
		} else if (_IdField.getText().toString().equals("ES")
				&& _PwField.getText().toString().equals("ES")) {
			// This path skips the server login request; it stores credentials and ra_nation admin
			// only with auto_login on, and always sets adminLogin.
			if (setting.getBoolean("auto_login", false)) {
				// BPID SETTING
				SystemManager.LOGIN_BPID = _IdField.getText().toString();

				// AUTO_LOGIN
				editor.putString("id", _IdField.getText().toString());
				editor.putString("pw", _PwField.getText().toString());
				editor.putString("ra_nation", "admin");
				editor.commit();
			}

			// A local LogManager is used instead of the field, but the RequestLog decision matches
			// the server path.
			LogManager logManager = new LogManager(this);
			boolean isLog = logManager.RequestLog();

			SystemManager.adminLogin = true;
			if(isLog == false)
				CommonimageDownloadProcess();
		} else {
			// 서버 데이터 사용
			// Network Accessibility Process
			if (SystemManager.NetworkCheck(LoginActivity.this)) {
				String serverURL = SystemManager.REPORT_URL;
				Properties prop = new Properties();
				// The REQUEST_LOGIN tag makes HttpConnectPostAsync hand the reply to
				// ReceiverLoginData.
				prop.setProperty("cmd", "2001");
				prop.setProperty("bpid", _IdField.getText().toString());
				prop.setProperty("password", _PwField.getText().toString());
				HttpConnectPostAsync postAsync = new HttpConnectPostAsync(prop, this);
				postAsync.execute(serverURL, SystemManager.REQUEST_LOGIN);
            } else {
				// offline: compare with the saved id and password hash
				String id = setting.getString("id", "");
				// The saved hash is the one written by the last successful server login.
				String pw = setting.getString("pw_hash", "");

				if (_IdField.getText().toString().equals(id) && SystemManager.PasswordHash(_PwField.getText().toString()).equals(pw)) {
					// The flags reuse an existing ProductMenu by clearing activities above it, and
					// keep the new one out of the history stack.
					Intent intent = new Intent(LoginActivity.this, ProductMenu.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Toast.makeText(LoginActivity.this, "Username Password do not match.", Toast.LENGTH_SHORT).show();
                }
            }
		}
	}

	private void UnzipProcess() {
		if (FileHelper.unzip(getResources().openRawResource(R.raw.appresources), SystemManager.PATH)) {
			// Init is set only after a successful unzip, so a failure sends the next download
			// attempt through unzipping again.
			editor.putBoolean("Init", true);
			editor.commit();
			Toast.makeText(LoginActivity.this, "Unzip successfully.",
					Toast.LENGTH_LONG).show();
			fileManager = new FileManager(this);
			if (SystemManager.NetworkCheck(LoginActivity.this))
				fileManager.DBReceive(SystemManager.COMMON_CUID);
		} else {
			Toast.makeText(getApplication(), "Unzip Process Fail",
					Toast.LENGTH_LONG).show();
		}
	}

	private void CommonimageDownloadProcess() {
		// Init marks that the bundled resources were unzipped; when offline, only the FileManager
		// is created and no request is made.
		if (setting.getBoolean("Init", false)) {
			fileManager = new FileManager(this);
			if (SystemManager.NetworkCheck(LoginActivity.this))
				fileManager.DBReceive(SystemManager.COMMON_CUID);
		} else {
			UnzipProcess();
		}
	}

	private void ExceptionAlert(String title, String Msg) {
		AlertDialog.Builder ab = new AlertDialog.Builder(LoginActivity.this);
		ab.setTitle(title);
		ab.setMessage(Msg);
		// Not cancelable, so only OK closes the alert.
		ab.setCancelable(false);
		ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.show();
	}

	private void InitTitleBarSetting() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false); // back button
		actionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.layout_titlebar, null);
		actionBar.setCustomView(mCustomView);

		// set Title name
		TextView tx_title = (TextView) mCustomView.findViewById(R.id.title);
		tx_title.setText(R.string.login);

		Button bt_Report = (Button) mCustomView
				.findViewById(R.id.bt_report);
		// The title-bar report button is reused here as a full reset.
		bt_Report.setBackgroundResource(R.drawable.btn_reset);
		bt_Report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this);
				builder.setCancelable(false);
				builder.setTitle("Warning");
				builder.setMessage("All data whill be deleted at the time of initialization.\n"
						+ "Please try if there is a problem with the use of the app.");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// delete all files in the data folder
								SystemManager
										.DeleteFileAll(SystemManager.PATH);

								// The loop below polls the folder listing and moves on only once
								// it holds at most one entry.
								File file = new File(SystemManager.PATH);

								// wait until the folder contents are deleted
								while (file.list().length > 1) {
								}

								// Preferences delete All Setting
								editor.clear();
								// clear removes every preference, including Init and the saved
								// credentials, so the next start unzips again and offline login
								// has nothing to match.
								editor.commit();

								dialog.dismiss();

								// CLEAR_TOP closes the activities above SplashActivity when it is
								// already in the task.
								Intent intent = new Intent(LoginActivity.this,
										SplashActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

							}
						});
				builder.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// CANCEL
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	private void InstanceSetting() {
		if (goodsManager == null) {
			// Reused across retries from the offline dialog, so only one manager exists.
			goodsManager = new GoodsManager(this);
		}

		if (SystemManager.NetworkCheck(LoginActivity.this)) {
			try {
				// The online branch does not call InitLogin; the form is bound later through
				// ReceiverGoodsData.
				goodsManager.DBRequest();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline, the form is bound only when a stored list is non-empty; otherwise the user
			// is asked to connect.
			if (goodsManager.GoodsList() != null && goodsManager.GoodsList().length != 0) {
				InitLogin();
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setMessage("Please connect to the network.");
				builder.setCancelable(false);
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 어플리 강제 종료
						finish();
					}
				});
				builder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// YES rechecks the network and either shows the same builder again or
						// reruns this whole setup.
						if (!SystemManager.NetworkCheck(LoginActivity.this)) {
							// still offline: show the dialog again
							builder.show();
						} else
							// 네트워크 연결 성공했을 때 DB Instance 설정
							InstanceSetting();
					}
				});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}
}
