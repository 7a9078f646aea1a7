package in.co.selnevo.chatbubblesdemo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.whatsprank.whatsfakechat.R;

import in.co.selnevo.chatbubblesdemo.db.ChatDatabase;
import in.co.selnevo.chatbubblesdemo.model.Chat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Creates a chat when chatId is 0, or edits the stored chat whose id arrives in the "chatID"
 * extra. The "from" extra decides which screen save returns to.
 */
public class CreateNew extends AppCompatActivity {

	private ImageView photoView;
	private EditText nameField;
	private EditText statusField;
	private EditText lastSeenField;
	private ToggleButton onlineToggle;
	private Switch typingSwitch;
	private RelativeLayout lastSeenLayout;
	private RelativeLayout typeLayout;
	private Button saveButton;
	private Button cancelButton;
	private final int defaultState = 1;
	private ChatDatabase database;
	/**
	 * Filename in app-private storage of the chat's photo: the stored one when editing, "" for a new
	 * chat, replaced once a picked image is written. Save stores whatever it holds.
	 */
	private String imagePath = "";
	private String from = "";
	private long chatId = 0;
	private boolean firstFocus = true;
	private NativeExpressAdView adView;

	/**
	 * Scales a drawable resource to exactly scaledWidth by scaledHeight pixels without keeping the
	 * aspect ratio. A 300x200 source scaled to 150x150 uses factors 0.5 and 0.75.
	 */
	private Drawable createScaledDrawable(int drawableId, int scaledWidth,
			int scaledHeight) {
		// Get the original bitmap from the drawable resource.
		Bitmap original = BitmapFactory.decodeResource(getResources(),
				drawableId);

		// Create a scaled bitmap
		int width = original.getWidth();
		int height = original.getHeight();

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP
		matrix.postScale(((float) scaledWidth) / width,
				((float) scaledHeight) / height);

		// "RECREATE" THE NEW BITMAP
		Bitmap resized = Bitmap.createBitmap(original, 0, 0, width, height,
				matrix, true);

		// Create a drawable based on the scaled bitmap
		Drawable scaledBitmapDrawable = new BitmapDrawable(resized);
		return scaledBitmapDrawable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Request code 1 matches the image chooser started from the photo click. A cancelled
			// pick or missing data only shows a toast.
			if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { android.provider.MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);

				// Move to first row
				cursor.moveToFirst();
				String imgDecodableString;

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imgDecodableString = cursor.getString(columnIndex);
				cursor.close();
				Bitmap bm;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// Decode the picked image from its content, which providers without a file path
				// serve too.
				InputStream in = getContentResolver().openInputStream(selectedImage);
				bm = BitmapFactory.decodeStream(in, null, options);
				in.close();

				// Save the image to the app's private storage
				try {
					Random random = new Random();
					// The integer sum is done before string concatenation, giving a number from
					// 111111111 to 999999998 followed by the source file's extension. For example,
					// nextInt 5 on "a.jpg" gives "111111116.jpg", and ".png" stands in when there
					// is no path. A path with no dot makes substring(-1) throw, and the inner catch
					// hands that on to the error toast.
					String fileName = random.nextInt(888888888) + 111111111
							+ (imgDecodableString == null ? ".png" : imgDecodableString
									.substring(imgDecodableString.lastIndexOf(".")));

					Log.i("731my", "Save Image TO : " + fileName);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();

					bm.compress(Bitmap.CompressFormat.PNG, 70, stream);

					// Open a private file associated with this Context's
					// application package for writing. Creates the file if it
					// doesn't already exist.
					FileOutputStream fos = openFileOutput(fileName,
							Context.MODE_PRIVATE);
					fos.write(stream.toByteArray());
					fos.close();

					// Set only after the write succeeds, so a failed save keeps the earlier value
					// and the earlier preview.
					imagePath = fileName;

				} catch (Exception e) {

					Log.i("731my", e.getMessage());
					throw e;

				}

				// Create a scaled bitmap
				int width = bm.getWidth();
				int height = bm.getHeight();

				// CREATE A MATRIX FOR THE MANIPULATION
				Matrix matrix = new Matrix();

				// RESIZE THE BIT MAP
				matrix.postScale(((float) 150) / width,
						((float) 150) / height);

				// "RECREATE" THE NEW BITMAP
				Bitmap resized = Bitmap.createBitmap(bm, 0, 0, width, height,
						matrix, true);

				photoView.setImageBitmap(resized);
			} else {
				Toast.makeText(this, getResources().getString(R.string.YouHaveNotPickedImage),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.i("731my", e.getMessage());
			Toast.makeText(this, getResources().getString(R.string.SomethingWentWrongTryPickAnotherImage),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, start.class);
		Intent chatIntent = new Intent(this, ChatActivity.class);

		startActivity("chat".equals(from)?chatIntent:intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		database = new ChatDatabase(this);

		if (extras != null) {
			// getLong returns 0 when "chatID" is absent, which keeps the screen in new-chat mode.
			chatId = extras.getLong("chatID");
			from = extras.getString("from");
			// Normalised to "" because the save handler switches on from, and a switch on a null
			// String throws NullPointerException.
			if(from == null){
				from = "";
			}
		}

		Log.i("731my", "Come from : " + from);

		if (chatId == 0) {
			setTitle(getResources().getString(R.string.NewChat));
		} else {
			setTitle(getResources().getString(R.string.EditChat));
		}

		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075E54")));

		setContentView(R.layout.activity_create_new);

		adView = (NativeExpressAdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.a(adRequest);

		photoView = (ImageView) findViewById(R.id.Photo);
		nameField = (EditText) findViewById(R.id.ChatName);
		statusField = (EditText) findViewById(R.id.ChatStatus);
		lastSeenField = (EditText) findViewById(R.id.LastSeen);

		lastSeenField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// Prefills the default last-seen text once, and only for a new chat whose
					// field is still empty.
					if ((lastSeenField.getText().toString().length() == 0)
							&& (chatId == 0) && firstFocus) {
						lastSeenField.setText(getResources().getString(R.string.LastSeenSimple));
						firstFocus = false;
					}
				}

			}

		});

		lastSeenLayout = (RelativeLayout) findViewById(R.id.ViewUserLastSeen);
		typeLayout = (RelativeLayout) findViewById(R.id.ViewUserType);

		onlineToggle = (ToggleButton) findViewById(R.id.Online);
		typingSwitch = (Switch) findViewById(R.id.Typing);

		// For an existing chat, fields and row visibility are set here directly. The toggle
		// listeners are attached later, so these setChecked calls do not fire them.
		if (chatId != 0) {
			Chat chat = database.getChat(chatId);

			nameField.setText(chat.getName());
			statusField.setText(chat.getStatus());
			lastSeenField.setText(chat.getLastSeen());
			imagePath = chat.getPhoto();

			switch (chat.getOnline()) {

			// Online hides both the last-seen and typing rows, while typing (next switch) hides
			// only last seen.
			case 1:
				onlineToggle.setChecked(true);
				lastSeenLayout.setVisibility(View.GONE);
				typeLayout.setVisibility(View.GONE);
				break;
			default:
				onlineToggle.setChecked(false);
				break;

			}

			switch (chat.getTyping()) {

			case 1:
				typingSwitch.setChecked(true);
				lastSeenLayout.setVisibility(View.GONE);
				break;
			default:
				typingSwitch.setChecked(false);
				break;

			}

			// An empty photo name means the bundled avatar. Otherwise the file is read back from
			// app-private storage, where onActivityResult wrote it.
			if (chat.getPhoto().isEmpty()) {
				photoView.setImageDrawable(getResources().getDrawable(
						R.drawable.avatar_contact));
			} else {
				try {
					FileInputStream fis = openFileInput(chat.getPhoto());

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// Reads the whole file into memory in 1 KB chunks before decoding.
					byte[] buf = new byte[1024];
					int n;

					while (-1 != (n = fis.read(buf)))
						bos.write(buf, 0, n);
					fis.close();

					byte[] bitmapdata = bos.toByteArray();

					Bitmap bm;

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;

					bm = BitmapFactory.decodeByteArray(bitmapdata, 0,
							bitmapdata.length, options);

					// Create a scaled bitmap
					int width = bm.getWidth();
					int height = bm.getHeight();

					// CREATE A MATRIX FOR THE MANIPULATION
					Matrix matrix = new Matrix();

					// RESIZE THE BIT MAP
					matrix.postScale(((float) 150) / width,
							((float) 150) / height);

					// "RECREATE" THE NEW BITMAP
					Bitmap resized = Bitmap.createBitmap(bm, 0, 0, width,
							height, matrix, true);

					photoView.setImageBitmap(resized);

					Log.i("731my", "set bitmap " + chat.getPhoto());
				} catch (Exception e) {
					Log.i("731my", e.getMessage());
				}
			}

		} else {
			// A new chat starts with the default avatar at the same 150x150 size used for picked
			// photos.
			photoView.setImageDrawable(createScaledDrawable(
					R.drawable.avatar_contact, 150, 150));
		}

		// Check if we should make a tutorial
		new MaterialIntroView.a(this).c(false).d(false)
				.a(co.mobiwise.materialintro.c.c.CENTER).a(co.mobiwise.materialintro.c.b.MINIMUM).a(3000)
				.b(20).a(true).e(true).b(true)
				.a(getResources().getString(R.string.ClickToChangeContactPicture))
				.a(co.mobiwise.materialintro.c.f.CIRCLE).a(photoView).b("click_to_change_picture").b();

		saveButton = (Button) findViewById(R.id.save);
		cancelButton = (Button) findViewById(R.id.cancel);

		typingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					lastSeenLayout.setVisibility(View.GONE);
				} else {

					lastSeenLayout.setVisibility(View.VISIBLE);
				}

			}
		});

		onlineToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					lastSeenLayout.setVisibility(View.GONE);
					typeLayout.setVisibility(View.GONE);

				} else {

					lastSeenLayout.setVisibility(View.VISIBLE);
					typeLayout.setVisibility(View.VISIBLE);

				}

			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open the database

				database = new ChatDatabase(getApplicationContext());

				// create chat object
				Chat chat = new Chat();

				chat.setId((int) chatId);
				chat.setName(nameField.getText().toString());
				chat.setStatus(statusField.getText().toString());
				chat.setPhoto(imagePath);
				chat.setOnline(((onlineToggle.isChecked()) ? 1 : 0));
				chat.setTyping(((typingSwitch.isChecked()) ? 1 : 0));
				chat.setLastSeen(lastSeenField.getText().toString());

				if (chatId == 0) {
					// Insert the chat
					Log.i("731my", imagePath);
					// Keeps the returned id, so while it is nonzero a second press updates this
					// chat instead of inserting another.
					chatId = database.addChat(chat);
				} else {
					// Update the chat
					database.updateChat(chat);
				}

				// go back to the chat or to the main screen
				Log.i("731my","GoTo:"+from);
				Intent intent = null;

				// Only "chat" returns to the conversation and carries the id. Any other value,
				// including "", goes to the start screen.
				switch (from) {

				case "chat":
					intent = new Intent(CreateNew.this, ChatActivity.class);
					intent.putExtra("chatID", chatId);
					break;
				default:
					intent = new Intent(CreateNew.this, start.class);
					break;
				}

				CreateNew.this.startActivity(intent);

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateNew.this, start.class);
				Intent chatIntent = new Intent(CreateNew.this, ChatActivity.class);

				startActivity("chat".equals(from)?chatIntent:intent);
			}
		});

		nameField.requestFocus();

		// focus the name field

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runtime permission requests exist only from API 23. The request is not awaited
				// and is skipped when a rationale should be shown, and the chooser opens either
				// way.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					if (android.support.v4.content.ContextCompat.checkSelfPermission(
							CreateNew.this.getApplicationContext(),
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						if (!ActivityCompat
								.shouldShowRequestPermissionRationale(
										CreateNew.this,
										Manifest.permission.READ_EXTERNAL_STORAGE)) {

							ActivityCompat
									.requestPermissions(
											CreateNew.this,
											new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
											1);

						}
					}

				}

				// This will allow user to pick the default gallery program or
				// somehow get the picture using another method
				Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
				getIntent.setType("image/*");

				Intent pickIntent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickIntent.setType("image/*");

				// GET_CONTENT is the main choice and the gallery PICK intent is added as an extra
				// initial option, so both appear in one chooser.
				Intent chooserIntent = Intent.createChooser(getIntent,
						getResources().getString(R.string.SelectPicture));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						new Intent[] { pickIntent });

				// Request code 1 is what onActivityResult checks for.
				startActivityForResult(chooserIntent, 1);

			}
		});

	}
	
	@Override
	  public void onDestroy() {
	    if (adView != null) {

	    }
	    super.onDestroy();
	  }

	@Override
	  public void onPause() {
	    if (adView != null) {
	      adView.b();
	    }
	    super.onPause();
	  }

	  @Override
	  public void onResume() {
	    super.onResume();
	    if (adView != null) {
	      adView.a();
	    }
	  }
}
