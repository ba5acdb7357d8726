/*
 * Guides a user through photographing identity cards with the camera and uploading each shot, with
 * the mode taken from the "type" intent extra. inData picks which layout section is visible and
 * whether isShotType is set, initData fills the tip texts for the same mode from a notice request,
 * and onResume asks for camera and storage permission on the first resume. Each upImg1 to upImg3
 * handler records a slot number in side before launching the camera; onActivityResult then uses
 * that slot to set the matching flag (firstEnd, Id1, Id2), show the picture and upload it with the
 * slot. next1 checks those flags against type and isShotType before calling login, or, after a
 * card choice, moves on to StepOneActivity.
 */
package com.weltato.cm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.weltato.cm.R;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.http.BaseUtil;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.ProcessResultUtil;
import com.weltato.cm.utils.ToastUtil;

import okhttp3.Response;

public class StepTwoActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance in the process: 1 means a permission check is due,
     * and onResume raises it to 2 so the check runs once until the settings button sets it back to
     * 1.
     */
    static int isSetting = 1;

    private EditText mEdLoginName;
    private EditText mEdPassword;
    private View ll1;
    private View ll2;
    private View ll3;
    private View ll4;
    /**
     * Selects the rule in next1. 0 needs the side-0 photo, 1 needs the side-1 and side-2 photos
     * and 2, set by a card choice, needs that choice.
     */
    private int type = 0;
    private ImageView img3;
    private ImageView img_new1;
    private ImageView img_new2;
    private ImageView img_new3;
    private ImageView img_new4;
    private ImageView img_new5;
    private TextView tv1and2;
    private View rl_1;
    private View rl_2;
    private View rl_3;
    /**
     * True only for data type 2; it decides which image views show a photo and makes next1 require
     * all three photos instead of following type.
     */
    private boolean isShotType;
    /**
     * Slot of the photo being taken: 0, 1 or 2 from the camera handlers, or 3 after a card choice
     * in upImg4 or upImg5. onActivityResult routes on it and uploadId sends it as the side
     * parameter.
     */
    private int side;
    private TextView tv_tip;
    private TextView tv_tip1;
    private TextView tv_tip2;
    private TextView tv_new4;
    private TextView tv_new5;
    private TextView tv_new6;
    private TextView tv_text10_1;
    private TextView tv_text11_1;
    private ImageView img_new8;
    private TextView tv_new3;
    private View img_upimg5;
    private View img_upimg4;
    private String chooseId;
    private TextView tv_new2;
    private ImageView img_new6;
    private ImageView img_new7;
    /**
     * Id1 and Id2 turn true when a photo for slot 1 or slot 2 comes back, and are checked only in
     * next1.
     */
    private boolean Id1;
    private boolean Id2;

    /**
     * The type extra picks the mode in inData and initData: 1 for face verification, 2 for the
     * combined upload with isShotType, 3 for the two-photo flow; any other value shows no section.
     */
    public static void forward(Context context, int type) {
        Intent intent = new Intent(context, StepTwoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        rl_3 = findViewById(R.id.rl_3);
        ll4 = findViewById(R.id.ll4);
        img_upimg4 = findViewById(R.id.img_upimg4);
        img_upimg5 = findViewById(R.id.img_upimg5);
        img3 = findViewById(R.id.img3);
        // type is reset here and then changed only by inData for data type 3 or by a card choice.
        type = 0;
        // Every section starts hidden so that inData can reveal exactly the one matching the mode.
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img_new1 = findViewById(R.id.img_new1);
        img_new2 = findViewById(R.id.img_new2);
        img_new3 = findViewById(R.id.img_new3);
        img_new4 = findViewById(R.id.img_new4);
        img_new5 = findViewById(R.id.img_new5);
        img_new6 = findViewById(R.id.img_new6);
        img_new7 = findViewById(R.id.img_new7);
        img_new8 = findViewById(R.id.img_new8);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip1 = findViewById(R.id.tv_tip1);
        tv_tip2 = findViewById(R.id.tv_tip2);
        tv_text10_1 = findViewById(R.id.tv_text10_1);
        tv_text11_1 = findViewById(R.id.tv_text11_1);
        tv_new4 = findViewById(R.id.tv_new4);
        tv_new5 = findViewById(R.id.tv_new5);
        tv_new6 = findViewById(R.id.tv_new6);


        mProcessResultUtil = new ProcessResultUtil(this);
        // A camera result can reach a recreated screen, so the pending slot is kept across it.
        if (savedInstanceState != null) {
            side = savedInstanceState.getInt("side");
        }
        // inData runs synchronously and sets up the visible section and the flags; initData only
        // sends a request, and its texts fill in when the reply arrives.
        inData();
        initData();
    }


    private void initData() {
        OkGo.<JsonBean>post("https://loans.example//api/verifystep/getNoticeText")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        super.onSuccess(response);
                        JsonBean body = response.body();
                        if (body != null) {
                            if ("200".equals(body.getCode())) {
                                // Reads the same extra as inData; the default 0 matches no branch,
                                // so no tip text is set.
                                int dataType = getIntent().getIntExtra("type", 0);
                                JSONObject text = body.getText();
                                if (dataType == 1) {
                                    tv_tip1.setText(text.getString("text10"));
                                    tv_tip2.setText(text.getString("text10_2"));
                                    tv_text10_1.setText(text.getString("text10_1"));
                                } else if (dataType == 2) {
                                    tv_tip.setText(text.getString("text2"));
                                    tv_tip1.setText(text.getString("text3"));
                                    tv_tip2.setText(text.getString("text3_1"));
                                } else if (dataType == 3) {
                                    tv_tip1.setText(text.getString("text11"));
                                    tv_tip2.setText(text.getString("text11_2"));
                                    tv_text11_1.setText(text.getString("text11_1"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Set once a slot-0 photo returns; next1 checks it in type 0 and in shot mode.
     */
    private boolean firstEnd = false;

    private void inData() {
        // Mode 3 leaves isShotType at its default false, like mode 1, so both use the per-type
        // rules in next1.
        int dataType = getIntent().getIntExtra("type", 0);
        if (1 == dataType) {
            isShotType = false;
            setTitle("Face verification");
            ll1.setVisibility(View.VISIBLE);
        } else if (2 == dataType) {
            isShotType = true;
            setTitle("Authentication");
            ll4.setVisibility(View.VISIBLE);
        } else if (3 == dataType) {
            setTitle("Authentication");
            ll2.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            // type 1 makes next1 require the slot-1 and slot-2 photos instead of slot 0.
            type = 1;
        }
    }


    /**
     * With data type 3, type is 1, so after photos in slots 1 and 2 both Id flags are true and
     * login runs. If upImg4 or upImg5 was tapped first, type becomes 2 and side 3; a later photo
     * sets side back to 0, 1 or 2, and next1 then shows the card-choice toast.
     */
    public void next1(View view) {
        if (!isShotType) {
            if (type == 0) {
                if (firstEnd) {
                    login(view);
                } else {
                    ToastUtil.show("Please upload a front photo of your PAN card");
                }
            } else if (type == 1) {
                if (Id1 && Id2) {
                    login(view);
                } else {
                    ToastUtil.show(" Please upload a front photo of your AADHAAR card");
                }
            } else if (type == 2) {
                if (side == 3) {
                    StepOneActivity.forward(StepTwoActivity.this, 2);
                    finish();
                } else {
                    ToastUtil.show("Please choose one of your PAN card or AADHAAR card for authentication.");
                }
            }
        } else {
            // Shot mode ignores type and needs all three slots; the toast names the first missing
            // slot in the order 0, 1, 2.
            if (firstEnd && Id1 && Id2) {
                login(view);
            } else {
                if (!firstEnd) {
                    ToastUtil.show("Please upload a front photo of your PAN card");
                } else if (!Id1) {
                    ToastUtil.show(" Please upload a front photo of your AADHAAR card");
                } else if (!Id2) {
                    ToastUtil.show("Please choose one of your PAN card or AADHAAR card for authentication.");
                }
            }
        }

    }

    /**
     * Resets all three frames to the plain background so that only the frame for the current slot
     * is highlighted afterwards.
     */
    public void initBg() {
        rl_1.setBackgroundResource(R.color.bg);
        rl_2.setBackgroundResource(R.color.bg);
        rl_3.setBackgroundResource(R.color.bg);
    }

    /**
     * side must be set before the camera starts, because onActivityResult reads it to decide where
     * the returned picture goes; request code 200 is the only one handled.
     */
    public void upImg1(View view) {
        side = 0;
        initBg();
        rl_1.setBackgroundResource(R.mipmap.ic_rec_bg);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, 200);
    }

    public void upImg2(View view) {
        side = 1;
        initBg();
        rl_2.setBackgroundResource(R.mipmap.ic_rec_bg);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, 200);
    }

    public void upImg3(View view) {
        side = 2;
        initBg();
        rl_3.setBackgroundResource(R.mipmap.ic_rec_bg);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, 200);
    }

    /**
     * Records a card choice without opening the camera: side 3 and type 2 make next1 forward to
     * StepOneActivity, and only this option's marker stays visible.
     */
    public void upImg4(View view) {
        side = 3;
        type = 2;
        img_upimg4.setVisibility(View.VISIBLE);
        img_upimg5.setVisibility(View.GONE);

    }

    public void upImg5(View view) {
        side = 3;
        type = 2;
        img_upimg5.setVisibility(View.VISIBLE);
        img_upimg4.setVisibility(View.GONE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending slot so that a camera result delivered to a recreated screen still
        // reaches the right place.
        outState.putInt("side", side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // A cancelled capture or one with no extras is skipped; without an output
                // location, the camera app returns a small bitmap under the "data" extra.
                if (data != null && data.getExtras() != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    if (side == 0) {
                        firstEnd = true;
                        if (isShotType) {
                            img_new6.setImageBitmap(bitmap);
                            img_new6.setScaleType(ImageView.ScaleType.FIT_XY);
                            tv_new4.setVisibility(View.GONE);
                        } else {
                            img_new1.setImageBitmap(bitmap);
                            img_new1.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        // The slot-0 picture also goes to img_new4 in both modes, as slot 1 does
                        // to img_new5; slot 2 has no such second view.
                        img_new4.setImageBitmap(bitmap);
                        img_new4.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else if (side == 1) {
                        Id1 = true;
                        if (isShotType) {
                            img_new7.setImageBitmap(bitmap);
                            tv_new5.setVisibility(View.GONE);
                            img_new7.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            img_new2.setImageBitmap(bitmap);
                            img_new2.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        img_new5.setImageBitmap(bitmap);
                    } else if (side == 2) {
                        Id2 = true;
                        if (isShotType) {
                            img_new8.setImageBitmap(bitmap);
                            tv_new6.setVisibility(View.GONE);
                            img_new8.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            img_new3.setImageBitmap(bitmap);
                            img_new3.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                    // The flag for the slot is already set before this upload starts, so next1
                    // does not wait for the server to accept the image.
                    uploadId(bitmap);

                }
                break;
        }
    }

    /**
     * Builds a data URI from a JPEG media-type prefix plus the Base64 text of the bitmap and posts
     * it as img; the reply only produces a toast.
     */
    private void uploadImg(Bitmap bitmap) {
        String s = "data:image/jpg;base64,";
        s += BaseUtil.bitmapToBase64(bitmap);
        OkGo.<JsonBean>post("https://loans.example//api/upload/uploadHeadImage")
                .params("img", s)
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        JsonBean body = response.body();
                        if (body != null) {
                            ToastUtil.show(body.getMsg());
                            if ("200".equals(body.getCode())) {
                            }

                        }
                    }

                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadId(Bitmap bitmap) {
        // Same encoding as uploadImg, plus the current side value so the server can tell which
        // slot the image fills; side is read when the request is built.
        String s = "data:image/jpg;base64,";
        s += BaseUtil.bitmapToBase64(bitmap);
        OkGo.<JsonBean>post("https://loans.example//api/upload/uploadIDImage")
                .params("img", s)
                .params("side", side)
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        JsonBean body = response.body();
                        if (body != null) {
                            ToastUtil.show(body.getMsg());
                            // A "200" reply changes nothing on screen; the only feedback is the
                            // message toast.
                            if ("200".equals(body.getCode())) {
                            }

                        }
                    }

                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the permission check only on the first resume while isSetting is 1; returning from
        // the settings screen runs it again because the dialog resets the flag.
        if (isSetting == 1) {
            isSetting++;
            check();
        }
    }

    public void check() {
        // Only the camera grant is tested, but when it is missing both camera and storage
        // permissions are requested together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            init();
        }

    }

    private void init() {
        mProcessResultUtil.requestPermissions(mPermissions, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private ProcessResultUtil mProcessResultUtil;
    String[] mPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * requestCode is not examined, and only the first denied permission is handled; if all are
     * granted nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the loop, index points at the first denied entry.
        int index = 0;
        boolean isGrantedAll = true;
        for (; index < grantResults.length; ++index) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                isGrantedAll = false;
                break;
            }
        }

        if (!isGrantedAll) {
            dealWithPermission(this, permissions[index]);
        }
    }

    public void dealWithPermission(final Activity act, final String permission) {
        // The rationale flag is true when the user denied without choosing not to be asked again,
        // so check runs and asks once more; otherwise the user is sent toward the system settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
            check();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(StepTwoActivity.this)
                    .setTitle("tip")
                    .setCancelable(false)
                    .setMessage("setting")
                    .setPositiveButton("setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Resetting the shared flag makes the next onResume, after returning
                            // from settings, repeat the permission check.
                            isSetting = 1;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI points the settings screen at this app's own details
                            // page.
                            Uri uri = Uri.fromParts("package", act.getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            act.startActivity(intent);
                        }
                    }).setNegativeButton("cancle", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so this button reopens it through a
                            // recursive call to dealWithPermission.
                            dealWithPermission(StepTwoActivity.this, permission);
                        }
                    }).show();

        }
    }
}
