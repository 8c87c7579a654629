/*
 * Shows the signed-in user's name, comment total and avatar from the shared MainApplication user,
 * and lets them open the edit-profile or comments screens, log out, or replace the avatar.
 * Changing the avatar goes through several steps: the chooser result arrives in onActivityResult,
 * which may first ask for storage permission (resumed in onRequestPermissionsResult), then starts
 * a square crop, then previews the crop and uploads it in sendImageToServer. The imageUploading
 * flag is shared by all of these steps. While an upload is running, it makes back presses and the
 * on-screen click handlers do nothing.
 */
package com.draralia.kralspor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.UploadPhotoResult;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

public class MyProfile extends BaseActivity {
    @BindView(R.id.name)
    TextView userName;
    @BindView(R.id.image)
    RoundedImageView userImage;
    /**
     * Application singleton that holds currentUser and persists it through saveUserToRegistry, set
     * in baseInit.
     */
    private MainApplication app;
    private ProgressBar spinner;
    /**
     * Built on the first upload and reused after that; dismissDialog only touches it once it
     * exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the picked image URI while a permission request is pending, then the cropped file's
     * URI, whose path sendImageToServer uploads.
     */
    private Uri mCropImageUri;
    /**
     * Set true when an upload starts and cleared in both the parse callback and the failure
     * callback, so the screen unlocks whether or not the upload succeeds.
     */
    private boolean imageUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile);
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
        // Must run after setContentView, because ButterKnife.bind and findViewById need the
        // inflated layout.
        baseInit();
    }

    private void baseInit()
    {
        // Requires a theme that supplies a support action bar; otherwise the calls below have
        // nothing to configure.
        ActionBar actionBar=getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Hesabım");
        // Fills userName and userImage through MyProfile_ViewBinding, so it has to come before
        // their first use just below.
        ButterKnife.bind(this);
        app=MainApplication.getInstance();
        userName.setText(app.currentUser.userUserName);

        // Loads the avatar from the stored URL using the inherited imageLoader.
        imageLoader.displayImage(app.currentUser.userImageUrl,userImage);




        spinner=(ProgressBar)findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);

        RelativeLayout edit=(RelativeLayout)findViewById(R.id.rl_edit);
        RelativeLayout comments=(RelativeLayout)findViewById(R.id.rl_comments);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these click handlers returns early during an upload, so the user cannot
                // leave or start a second pick mid-request.
                if(imageUploading)return;
                Intent i=new Intent(MyProfile.this,EditProfile.class);
                startActivity(i);

            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageUploading)return;
                Intent i=new Intent(MyProfile.this,MyComments.class);
                startActivity(i);
            }
        });

        ((TextView)findViewById(R.id.total)).setText(app.currentUser.userTotalComment);


        ((Button)findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageUploading)return;
                confirmExit();
            }
        });


        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageUploading)return;
                startPickImageActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed entirely while imageUploading is true.
        if(imageUploading)return;
        super.onBackPressed();
        // Plays the reverse of the slide-in animation set in onCreate.
        overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes through onBackPressed so that the upload guard also applies there. Every item,
        // handled or not, is reported as consumed by returning true.
        switch (id) {
            case android.R.id.home:
               onBackPressed();
                break;

            case R.id.exit:
                confirmExit();
        }

        return true;
    }



    /**
     * Asks for confirmation first; only the positive button clears the session, and the negative
     * button just lets the dialog close.
     */
    private void confirmExit() {
        new AlertDialog.Builder(MyProfile.this)
                .setTitle("Çıkış Yap")
                .setMessage("Çıkış yapmak istediğinize emin misiniz?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears and saves the session before finish, so the stored user is
                        // already blank when the activity closes.
                        logout();
                        finish();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the username on each return to this screen, so changes made to currentUser
        // elsewhere are shown.
        userName.setText(app.currentUser.userUserName);
    }



    /**
     * Makes the inline spinner visible and prepares a non-cancelable, indeterminate dialog the
     * first time it runs.
     */
    private void createProgressDialog() {

        spinner.setVisibility(View.VISIBLE);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.AppTheme);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Lütfen bekleyiniz...");
        }


    }

    private void dismissDialog() {
        spinner.setVisibility(View.GONE);
        if (progressDialog == null) {

        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Blanks every shown currentUser field to an empty string, sets activeLogin to 0 and loginOK
     * to false, and persists this. It then also ends the Facebook login session.
     */
    private void logout() {
        app.loginOK = false;
        app.currentUser.userEmail = "";
        app.currentUser.userFbId = "";
        app.currentUser.userId = "";
        app.currentUser.userPassword = "";
        app.currentUser.activeLogin = 0;
        app.currentUser.userImageUrl = "";
        app.currentUser.userName = "";
        app.currentUser.userTotalComment = "";
        app.currentUser.userUserName = "";
        app.saveUserToRegistry();
        LoginManager.getInstance().logOut();
    }


    /**
     * Precondition: mCropImageUri points to the cropped file. It sends a multipart POST with the
     * method name, the JPEG file and the user id, then parses the reply as UPLOAD_AVATAR.
     */
    private void sendImageToServer() {
        createProgressDialog();
         imageUploading=true;
        File f=new File(mCropImageUri.getPath());
        RequestParams params = new RequestParams();
        // RequestParams.put with a File throws if the file cannot be read. The exception is only
        // printed, and the request still goes out with the params added before the failing put.
        try {
            params.put("method", "resimUpload");
            params.put("resim",f,"image/jpeg","resim.jpg");
            params.put("kullanici_id", app.currentUser.userId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpClient client=new AsyncHttpClient();
        client.addHeader("device", "android");
        client.addHeader("s","YOUR_SERVICE_KEY");
        client.post(this,"https://www.newsportal.example/mobil_uyelik/service.php", params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GeneralJSONParser parser=new GeneralJSONParser(new String(responseBody),RequestTypes.UPLOAD_AVATAR,MyProfile.this, new GeneralJSONParserListener() {
                    @Override
                    public void dataReady(List<?> data, String error, double status) {
                        // Unlocks the screen before looking at the result, so every outcome leaves
                        // the activity usable.
                        dismissDialog();
                        imageUploading=false;
                        if(error==null) {

                            // When error is null, the parser is expected to supply at least one
                            // UploadPhotoResult.
                            UploadPhotoResult result=(UploadPhotoResult)data.get(0);
                           // A sonuc of 0 means the server rejected the image, and mesaj holds the
                           // reason to show.
                           if(result.sonuc==0)
                           {
                               showOKAlertDialog("UYARI",result.mesaj);
                           }
                            else
                           {
                               // On success, mesaj carries the new avatar URL. The view already
                               // shows the local crop, so only the stored user is updated.
                               app.currentUser.userImageUrl=result.mesaj;
                               app.saveUserToRegistry();
                           }


                        }
                        else
                        {
                            showOKAlertDialog("UYARI","Fotoğraf gönderilemedi");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissDialog();
                imageUploading=false;
                showOKAlertDialog("UYARI","Fotoğraf gönderilemedi");
            }

            // Only delegates; no upload progress is shown in the UI.
            @Override
            public void onProgress(long bytesWritten,long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

        });
    }


    /**
     * Both rows, whatever the position, open the same image chooser.
     */
    private void showBottomMenu() {

        String[] list=new String[2];
        list[0]="   Kamera ile Çek";
        list[1]="   Galerilerden Seç";

        ArrayAdapter<String> adapter= new ArrayAdapter<String>(MyProfile.this,
               android.R.layout.simple_list_item_1 ,list);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                           dialog.dismiss();
                           startPickImageActivity();

                    }
                })
                .create();
        dialog.show();
    }


    /**
     * Crops to a fixed square with no flip or rotate. The result is between 200 and 400 dp per
     * side, converted to device units. The output is always written to the same cache file,
     * myavatar.jpg, overwriting the previous crop.
     */
    private void startCropImageActivity(Uri imageUri) {
        int small=app.convertDPtoDeviceDP(200);
        int big=app.convertDPtoDeviceDP(400);
        Uri out=Uri.fromFile(new File(getCacheDir(), "myavatar.jpg"));
        CropImage.activity(imageUri)

                .setActivityTitle("Resim Yükle")
                .setOutputUri(out)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAllowFlipping(false)
                .setAllowRotation(false)
                .setFixAspectRatio(true)
                .setMinCropResultSize(small,small)
                .setMaxCropResultSize(big,big)
                .start(this);

    }

    /**
     * Start pick image activity with chooser.
     */
    private void startPickImageActivity() {


            // The chosen image comes back in onActivityResult under
            // PICK_IMAGE_CHOOSER_REQUEST_CODE.
            CropImage.startPickImageActivity(this);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The crop and pick request codes differ, so at most one of these two branches runs for a
        // given result.
        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Stored so sendImageToServer can read the cropped file's path.
                mCropImageUri = result.getUri();


                // The crop is always written to the same file: clearing the image first makes it load again.
                userImage.setImageURI(null);
                userImage.setImageURI(result.getUri());
                sendImageToServer();


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Any other result code, such as a cancelled crop, falls through silently.
                showOKAlertDialog("Hata","Lütfen tekrar deneyiniz.");
            }
        }

        if(requestCode==CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode==RESULT_OK) {
            // Resolves to the camera capture URI or the gallery item URI, depending on which
            // source the user chose.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // Reading the picked image may first need permission to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // The URI is already saved in mCropImageUri, so onRequestPermissionsResult can
                // resume the crop once permission is answered.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                // no permissions required or already granted, can start crop image activity
                mCropImageUri = imageUri;
                startCropImageActivity(imageUri);
            }
        }

    }

    /**
     * Result with permissions granted from the permission request done during picking picture from gallery.<br>
     * If permissions granted we start crop of the image that was selected by the pick activity, otherwise we show a toast
     * message that it cannot be done.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {




        // An empty grantResults, as when the request is interrupted, is treated like a denial and
        // shows the toast.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Galerilere erişime izin vermeniz gerekmektedir.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
