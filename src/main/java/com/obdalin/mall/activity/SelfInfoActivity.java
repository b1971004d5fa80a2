/*
 * Runs a personal-information screen: it loads the user's saved profile from the server and lets
 * them edit their QQ number, company name and phone, and home and company addresses, all saved in
 * one request. Identity-card capture is a chained flow. The camera returns a front image, which
 * recIDCard passes to OCR and upLoadImage sends as type 20. That upload's success opens the camera
 * again for the back, which is recognised, uploaded as type 21, and then saveIdCardInformation
 * posts fields from both OCR results. The two IDCardResult fields and the two card paths are the
 * state shared along that chain, so the front must finish before the back. Address and contact
 * pickers return through onActivityResult under their own request codes.
 */
package com.obdalin.mall.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.obdalin.mall.base.BaseActivity;
import com.obdalin.mall.constant.GlobalParams;
import com.obdalin.mall.model.CityListBean;
import com.obdalin.mall.model.CountyListBean;
import com.obdalin.mall.model.ProvinceBean;
import com.obdalin.mall.model.ResponseBean;
import com.obdalin.mall.model.SaveIdCardBean;
import com.obdalin.mall.model.SelfInfoBean;
import com.obdalin.mall.model.UploadImageBean;
import com.obdalin.mall.model.eventbus.BaseEventBusBean;
import com.obdalin.mall.net.api.GetSelfInfo;
import com.obdalin.mall.net.api.SaveIdCardInformation;
import com.obdalin.mall.net.api.SaveSelfInfo;
import com.obdalin.mall.net.api.UploadImage;
import com.obdalin.mall.net.base.BaseNetCallBack;
import com.obdalin.mall.utils.ImageLoaderUtil;
import com.obdalin.mall.utils.LogUtil;
import com.obdalin.mall.utils.MemoryAddressUtils;
import com.obdalin.mall.utils.PermissionsChecker;
import com.obdalin.mall.utils.SignUtils;
import com.obdalin.mall.utils.TelephoneUtils;
import com.obdalin.mall.utils.ToastUtil;
import com.obdalin.mall.utils.UserUtil;
import com.obdalin.mall.utils.ViewUtil;
import com.obdalin.mall.view.MyEditText;
import com.zhichunroad.android.zhaduier.R;

import demo.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoActivity extends BaseActivity implements View.OnClickListener, MyEditText.MyEditTextListener {
    /**
     * Request code for the contact picker; its result is only applied when SelectContactsActivity
     * answers with result code 111.
     */
    private final int GET_COMPANY_PHONE = 11;
    /**
     * Request codes for the two address pickers; both are handled the same way in onActivityResult
     * but write to different fields and labels.
     */
    private final int REQUEST_SELECT_SELF_ADDRESS = 16;
    private final int REQUEST_SELECT_COMPANY_ADDRESS = 17;
    private TextView tv_company_big_address;//公司地址
    private TextView tv_self_big_address;//自家地址
    private LinearLayout ll_scan_idcard;
    private LinearLayout ll_name;
    private LinearLayout ll_id_card_num;
    private TextView tv_real_name;
    private TextView tv_id_card_num;
    private MyEditText et_company_name;//公司名称
    private MyEditText et_qq_num;//QQ号码
    private MyEditText et_company_phone;//公司电话
    private MyEditText et_company_detail_address;//公司详细地址
    private MyEditText et_detail_address;//自家详细地址
    private RelativeLayout rl_self_addresst;//自家地址
    private RelativeLayout rl_company_address;//公司地址
    private Button bt_confirm;
    /**
     * Province-city-county text chosen in the picker or loaded from the server; the confirm check
     * uses TextUtils.isEmpty, so both an empty string and a null from the server count as not
     * filled in.
     */
    private String selfBigAddress = "";
    private String companyBigAddress = "";
    /**
     * Columns read from the contacts provider only so that a query is made; the rows themselves
     * are never used and the cursor is closed at once.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    private final String[] PERMITTIONS = new String[]{Manifest.permission.WRITE_CONTACTS};
    /**
     * Both permissions must be granted before the scan popup is shown; if either is missing, the
     * permission screen is opened instead.
     */
    private final String[] SCANPERMITTIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView iv_font_id_img;
    private ImageView iv_back_id_img;
    /**
     * Stays null until getSelfInfo succeeds, so pressing confirm before the profile has loaded
     * falls into the branch that shows alert_msg instead of saving.
     */
    private String is_can_change;//是否可以修改  1可以修改
    private String alert_msg;
    private final String TAG = "SelfInfoActivity";
    /**
     * Set only after a side has been recognised and cleared again if its upload fails; the upload
     * success handler re-enables the scan row only when both are non-empty.
     */
    private String cardFrontPath = "";
    private String cardBackPath = "";
    /**
     * OCR results kept between the two steps of the scan chain; saveIdCardInformation reads the
     * front result after the back one arrives, so the front must have been recognised first in the
     * same session.
     */
    private IDCardResult idCardResultFront = null;
    private IDCardResult idCardResultBack = null;
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    /**
     * Static, so the last decoded card images stay reachable from the class itself rather than
     * from one instance, and they are not cleared when this screen is destroyed.
     */
    public static Bitmap fontBitmap;
    public static Bitmap backBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; without it onEventMainThread would
        // never receive refresh_self_info.
        EventBus.getDefault().register(this);
        // The profile request is asynchronous; the views are filled later in freshRealnameView
        // when the response arrives.
        getSelfInfo();
        // The native camera helper started here is released in onDestroy, and the camera screens
        // launched later ask for native mode with KEY_NATIVE_ENABLE set to true.
        CameraNativeHelper.init(this, OCR.getInstance().getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        switch (errorCode) {
                            case 10:
                                break;
                            case 11:
                                break;
                            case 12:
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                    }
                });


    }

    @Override
    protected int setContentView() {
        return R.layout.activity_self_info;
    }

    @Override
    protected void findViews() {
        ll_scan_idcard = findViewById(R.id.ll_scan_idcard);
        ll_name = findViewById(R.id.ll_name);
        ll_id_card_num = findViewById(R.id.ll_id_card_num);
        iv_font_id_img = findViewById(R.id.iv_font_id_img);
        tv_real_name = findViewById(R.id.tv_real_name);
        tv_id_card_num = findViewById(R.id.tv_id_card_num);
        iv_back_id_img = findViewById(R.id.iv_back_id_img);

        et_company_name = findViewById(R.id.et_company_name);
        et_qq_num = findViewById(R.id.et_qq_num);
        et_company_phone = findViewById(R.id.et_company_phone);

        rl_self_addresst = findViewById(R.id.rl_self_addresst);
        rl_company_address = findViewById(R.id.rl_company_address);

        tv_self_big_address = findViewById(R.id.tv_self_big_address);
        tv_company_big_address = findViewById(R.id.tv_company_big_address);
        et_detail_address = findViewById(R.id.et_detail_address);
        et_company_detail_address = findViewById(R.id.et_company_detail_address);

        bt_confirm = findViewById(R.id.bt_confirm);
    }

    @Override
    protected void setListensers() {
        // The company-name field reports taps on its right-hand action to onRightClick, which
        // opens the contact picker.
        et_company_name.setListener(this);
        rl_self_addresst.setOnClickListener(this);
        rl_company_address.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        ll_scan_idcard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click but is only filled in by the two address cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_confirm:
                //保存个人信息
                if ("1".equals(is_can_change)) {
                    String companyName = et_company_name.getEditTextString();
                    String qqNum = et_qq_num.getEditTextString();
                    String companyPhone = et_company_phone.getEditTextString();
                    String selfAddressDetail = et_detail_address.getEditTextString();
                    String companyAddressDetail = et_company_detail_address.getEditTextString();

                    // All seven values must be present before the QQ length is checked; if any one
                    // is missing, a single "fill in everything" toast is shown instead.
                    if (!TextUtils.isEmpty(selfBigAddress) &&
                            !TextUtils.isEmpty(companyBigAddress) &&
                            !"".equals(selfAddressDetail) &&
                            !"".equals(companyAddressDetail) &&
                            !"".equals(companyName) &&
                            !"".equals(companyPhone) &&
                            !"".equals(qqNum)) {
                        // Accepts 5 to 11 characters inclusive: "1234" (4) and "123456789012" (12)
                        // are rejected, "12345" and "12345678901" pass; only the length is checked
                        // here, not whether every character is a digit.
                        if (qqNum.length() < 5 || qqNum.length() > 11) {
                            ToastUtil.showToast(mContext, "qq号码格式错误");
                        } else {
                            // Field names are the keys the save endpoint receives; a JSONException
                            // skips the request silently apart from the stack trace.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("customer_id", UserUtil.getId(mContext));
                                jsonObject.put("qq_num", qqNum);
                                jsonObject.put("user_big_address", selfBigAddress);
                                jsonObject.put("user_address", selfAddressDetail);
                                jsonObject.put("company_name", companyName);
                                jsonObject.put("company_big_address", companyBigAddress);
                                jsonObject.put("company_address", companyAddressDetail);
                                jsonObject.put("company_phone", companyPhone);

                                saveSelfInfo(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtil.showToast(mContext, "请填写完整");
                    }

                } else {
                    ToastUtil.showToast(mContext, alert_msg);
                }
                break;
            case R.id.rl_self_addresst:
                intent.setClass(mContext, SelectAddressActivity.class);
                startActivityWithResult(REQUEST_SELECT_SELF_ADDRESS, intent, null);
                break;
            case R.id.rl_company_address:
                intent.setClass(mContext, SelectAddressActivity.class);
                startActivityWithResult(REQUEST_SELECT_COMPANY_ADDRESS, intent, null);
                break;
            case R.id.ll_scan_idcard:
                PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
                // Scanning needs both camera and storage access; without them the permission
                // screen opens with request code 0, and the scan popup is not shown in that pass.
                if (mPermissionsChecker.lacksPermissions(SCANPERMITTIONS)) {
                    PermissionsActivity.startActivityForResult(
                            this,
                            0,
                            SCANPERMITTIONS,
                            "使用" + GlobalParams.getAppName(mContext) + "，需要允许以下权限\n打开摄像头\n读写存储");
                }else {
                    // Type 1 selects the front side in showScanPopWindow; scanning always begins
                    // with the front because the back is opened from the front upload's success.
                    showScanPopWindow(1);
                }
                break;
        }
    }

    /**
     * 显示扫描身份证页面popwindow
     */
    private void showScanPopWindow(final int type) {
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_self_info, null);
        View view = LayoutInflater.from(mContext).inflate(R.layout.scan_pop_view, null);
        // The last argument makes the popup focusable, so it takes key input while shown.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        Button bt_i_known = view.findViewById(R.id.bt_i_known);
        // Paired with changeLight in the dismiss listener, so whatever this call changes is undone
        // however the popup closes.
        TelephoneUtils.changeDark(mContext);
        bt_i_known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the camera starts, which also runs the dismiss
                // listener.
                popupWindow.dismiss();
                // Type 1 opens the camera for the front of the card, any other value for the back;
                // both use REQUEST_CODE_CAMERA, and the side is told apart later from
                // KEY_CONTENT_TYPE in the returned Intent.
                if (type == 1) {
                    Intent intent = new Intent(SelfInfoActivity.this, com.baidu.ocr.ui.camera.CameraActivity.class);
                    // The image is written to the path from FileUtil.getSaveFile, and
                    // onActivityResult reads it back from the same call rather than from the
                    // result Intent.
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_NATIVE_ENABLE,
                            true);
                    // Native and manual flags are passed identically for both sides and for the
                    // back capture started after the front upload.
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_NATIVE_MANUAL,
                            true);
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_CONTENT_TYPE,
                            com.baidu.ocr.ui.camera.CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    Intent intent = new Intent(SelfInfoActivity.this, com.baidu.ocr.ui.camera.CameraActivity.class);
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_NATIVE_ENABLE,
                            true);
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_NATIVE_MANUAL,
                            true);
                    intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_CONTENT_TYPE,
                            com.baidu.ocr.ui.camera.CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TelephoneUtils.changeLight(mContext);
            }
        });
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onRightClick(View v) {
        switch (v.getId()) {
            case R.id.et_company_name:
                PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
                // Without contacts access, the permission screen opens; the picker itself is only
                // started when the permission is already present.
                if (mPermissionsChecker.lacksPermissions(PERMITTIONS)) {
                    PermissionsActivity.startActivityForResult(
                            this,
                            0,
                            PERMITTIONS,
                            "使用" + GlobalParams.getAppName(mContext) + "，需要允许以下权限\n读取通讯录");
                } else {
                    // Queries contacts before the picker opens so that a failure is reported with
                    // a toast here instead of inside the picker.
                    getContactsPermisstion();
                    Intent intent = new Intent(mContext, SelectContactsActivity.class);
                    startActivityWithResult(GET_COMPANY_PHONE, intent, null);
                }
                break;
        }
        // Always returns false.
        return false;
    }


    /**
     * 查询通讯录以触发读取通讯录权限
     */
    private void getContactsPermisstion() {
        ContentResolver resolver = mContext.getContentResolver();
        try {
            //获得用户手机的通讯录联系人的数据
            Cursor cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "请打开通讯录权限");
            e.printStackTrace();
        }
    }

    /**
     * 页面跳转
     *
     * @param reqeustCode   请求返回码
     * @param intent        意图
     * @param bundle        附加参数
     */
    private void startActivityWithResult(int reqeustCode, Intent intent, Bundle bundle) {
        // Extras are only added when a bundle is given; all shown callers pass null.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, reqeustCode);
        // Applies the slide-in animation right after starting the screen, which must follow
        // startActivityForResult to affect that transition.
        overridePendingTransition(com.sobot.chat.R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }


    /**
     * 识别身份证
     */
    private void recIDCard(final String idCardSide, final String filePath) {
        // The loading dialog is opened here; in the shown code, only the OCR error path dismisses
        // it.
        String loadText = getResources().getText(MemoryAddressUtils.loading()).toString();
        ViewUtil.createLoadingDialog(this, loadText, false);
        IDCardParams param = new IDCardParams();
        // The file is the camera's output path, so the image recognised is the one just captured
        // for this side.
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长
        param.setImageQuality(50);
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The side string given to this method, not the OCR result, decides which fields
                // are set and which upload type is used: front is 20, back is 21.
                if (idCardSide.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {
                    idCardResultFront = result;

                    // The upload starts before the path and preview are set, but its result
                    // arrives asynchronously, so the path is already set by the time the success
                    // handler checks it.
                    upLoadImage(filePath, 20);
                    cardFrontPath = filePath;
                    // Decoded and shown right away so the preview matches the image that was just
                    // recognised.
                    fontBitmap = BitmapFactory.decodeFile(cardFrontPath);
                    iv_font_id_img.setImageBitmap(fontBitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    //压缩位图
                    fontBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    String string = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    UserUtil.setSFZfront(string);

                } else if (idCardSide.equals(IDCardParams.ID_CARD_SIDE_BACK)) {
                    // Only the back result is kept here; unlike the front, no Base64 copy of the
                    // back image is stored.
                    idCardResultBack = result;
                    cardBackPath = filePath;
                    backBitmap = BitmapFactory.decodeFile(cardBackPath);
                    iv_back_id_img.setImageBitmap(backBitmap);
                    upLoadImage(filePath, 21);
                }

            }

            @Override
            public void onError(OCRError error) {
                // On an OCR error the dialog is closed and the chain stops, so no upload happens
                // for that side.
                ViewUtil.dismissLoadingDialog();
                ToastUtil.showToast(SelfInfoActivity.this, "识别身份证失败");
            }
        });
    }

    /**
     * 上传图片 type 20、身份证正面 21、身份证反面
     */
    private void upLoadImage(final String filePath, final int type) {
        try {
            UploadImage imageLoadAction = new UploadImage(mContext);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("customer_id", UserUtil.getId(mContext));
            // The type is sent as a string, "20" or "21", and is also used by the callbacks to
            // choose what happens next.
            jsonParams.put("type", "" + type);
            jsonParams.put("is_from_scan", "1");//1扫描识别
            // The parameters are signed before upload; the signed object, not jsonParams, is what
            // gets sent.
            JSONObject newJson = SignUtils.signJsonNotContainList(jsonParams);
            imageLoadAction.uploadImage(newJson, filePath, true, new BaseNetCallBack<UploadImageBean>() {
                @Override
                public void onSuccess(UploadImageBean uploadImageBean) {
                    // Success drives the chain: type 20 opens the camera for the back, and type 21
                    // submits the recognised card data.
                    switch (type) {
                        case 20:
                            ToastUtil.showToast(SelfInfoActivity.this, "上传身份证正面成功，请识别反面");
                            //再识别身份证反面
                            Intent intent = new Intent(SelfInfoActivity.this, com.baidu.ocr.ui.camera.CameraActivity.class);
                            intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_OUTPUT_FILE_PATH,
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_NATIVE_ENABLE,
                                    true);
                            intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_NATIVE_MANUAL,
                                    true);
                            intent.putExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_CONTENT_TYPE,
                                    com.baidu.ocr.ui.camera.CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            break;

                        case 21:
                            ToastUtil.showToast(SelfInfoActivity.this, "上传身份证反面成功");
                            //保存识别身份证信息
                            saveIdCardInformation();
                            break;

                    }
                    // The scan row is enabled once both sides have uploaded.
                    if (!TextUtils.isEmpty(cardFrontPath) &&
                            !TextUtils.isEmpty(cardBackPath)) {
                        ll_scan_idcard.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(String result, int errorType, int errorCode) {
                    // The scan row stays enabled so the user can scan again; the failed side's path
                    // is cleared until that side is redone.
                    ll_scan_idcard.setEnabled(true);
                    switch (type) {
                        case 20:
                            ToastUtil.showToast(SelfInfoActivity.this, "上传身份证正面失败");
                            cardFrontPath = "";
                            break;

                        case 21:
                            cardBackPath = "";
                            ToastUtil.showToast(SelfInfoActivity.this, "上传身份证反面失败");
                            break;

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存识别身份证信息
     */
    private void saveIdCardInformation() {
        JSONObject json = new JSONObject();
        try {
            json.put("customer_id", UserUtil.getId(mContext));
            // Front fields (name, gender, ethnicity, birth date, address, ID number) come from the
            // front result, while issuing authority and expiry come from the back result.
            json.put("real_name", idCardResultFront.getName());//姓名
            json.put("gender", idCardResultFront.getGender());//性别
            json.put("nation", idCardResultFront.getEthnic());//民族
            json.put("birthday", idCardResultFront.getBirthday());//出生日期
            json.put("birthplace", idCardResultFront.getAddress());//出生地址
            json.put("id_num", idCardResultFront.getIdNumber());//身份证号码
            json.put("sign_organ", idCardResultBack.getIssueAuthority());//签发机关
            json.put("valid_period", idCardResultBack.getExpiryDate());//有效期限
            // Type "1" marks the data as coming from a scan, matching is_from_scan in the image
            // upload.
            json.put("type", "1");//1扫描识别
            json.put("customer_id", UserUtil.getId(mContext));
            LogUtil.d("request", json.toString());
            final SaveIdCardInformation mSaveIdCardInformationAction = new SaveIdCardInformation(mContext);
            mSaveIdCardInformationAction.saveIdCardInformation(json, new BaseNetCallBack<SaveIdCardBean>() {
                @Override
                public void onSuccess(SaveIdCardBean saveIdCardBean) {
                    // A null bean and a bean without data both show the same failure toast.
                    if (saveIdCardBean == null) {
                        ToastUtil.showToast(mContext, "数据失败");
                    } else if (saveIdCardBean.getData() == null) {
                        ToastUtil.showToast(mContext, "数据失败");
                    } else if ("0".equals(saveIdCardBean.getData().getQualified())) {
                        String reason = saveIdCardBean.getData().getReason();
                        // A null reason becomes an empty string so the toast call gets a non-null
                        // text.
                        if (reason == null) {
                            reason = "";
                        }
                        ToastUtil.showToast(mContext, reason);
                        backActivity();
                    }
                }

                @Override
                public void onFailure(String result, int errorType, int errorCode) {
                    // A failed save leaves both images uploaded but the card fields unsaved.
                    ToastUtil.showToast(mContext, "保存身份证信息失败");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_COMPANY_PHONE:
                try {
                    // A null Intent or any result code other than 111 leaves both fields
                    // unchanged.
                    if (data != null) {
                        if (111 == resultCode) {
                            // Fills the company name and company phone from the picked contact;
                            // any exception from reading the extras ends in a toast asking for
                            // manual input.
                            setPhoneEditContent(et_company_name, et_company_phone, data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "读取通讯录失败，请手动输入");
                }
                break;

            //自家地址
            case REQUEST_SELECT_SELF_ADDRESS:
                try {
                    if (data != null) {
                        // Only result code 1 applies a picked address; back-navigation or other
                        // codes leave the current value.
                        if (resultCode == 1) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                ProvinceBean provinceBean = (ProvinceBean) bundle.getSerializable("province_key");
                                // Province is null-checked here, but city and county are not in
                                // this branch; an exception from the lookups is caught below and
                                // shown as a toast.
                                if (provinceBean != null) {

                                    CityListBean.CityListItemBean cityListItemBean = (CityListBean.CityListItemBean) bundle.getSerializable("city_key");
                                    CountyListBean.CountyListItemBean countyListItemBean = (CountyListBean.CountyListItemBean) bundle.getSerializable("contry_key");

                                    String province_name = provinceBean.getProvince_name();
                                    String city_name = cityListItemBean.getCity_name();
                                    String county_name = countyListItemBean.getCounty_name();
                                    // Joins the three names with dashes; for example, province
                                    // "A", city "B" and county "C" become "A-B-C".
                                    selfBigAddress = province_name + "-" + city_name + "-" + county_name;
                                    tv_self_big_address.setText(selfBigAddress);
                                    tv_self_big_address.setTextColor(ContextCompat.getColor(mContext, com.obdalin.mall.idcardlibrary.R.color.black));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "读取通讯录失败，请手动输入");
                }
                break;
            //公司地址
            case REQUEST_SELECT_COMPANY_ADDRESS:
                try {
                    if (data != null) {
                        if (resultCode == 1) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                ProvinceBean provinceBean = (ProvinceBean) bundle.getSerializable("province_key");
                                // This branch requires both province and city, and defaults a
                                // missing county to an empty string, so "A", "B" and no county
                                // give "A-B-".
                                if (provinceBean != null) {

                                    CityListBean.CityListItemBean cityListItemBean = (CityListBean.CityListItemBean) bundle.getSerializable("city_key");
                                    if (cityListItemBean != null) {
                                        CountyListBean.CountyListItemBean countyListItemBean = (CountyListBean.CountyListItemBean) bundle.getSerializable("contry_key");
                                        String province_name = "";
                                        String city_name = "";
                                        String county_name = "";
                                        if (provinceBean != null) {
                                            province_name = provinceBean.getProvince_name();
                                        }
                                        if (cityListItemBean != null) {
                                            city_name = cityListItemBean.getCity_name();
                                        }
                                        if (countyListItemBean != null) {
                                            county_name = countyListItemBean.getCounty_name();
                                        }

                                        companyBigAddress = province_name + "-" + city_name + "-" + county_name;
                                        tv_company_big_address.setText(companyBigAddress);
                                        tv_company_big_address.setTextColor(ContextCompat.getColor(mContext, com.obdalin.mall.idcardlibrary.R.color.black));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "读取通讯录失败，请手动输入");
                }
                break;
            case REQUEST_CODE_CAMERA:
                // Only a successful capture with data is processed; a cancelled camera leaves the
                // scan state as it was.
                if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            String contentType = data.getStringExtra(com.baidu.ocr.ui.camera.CameraActivity.KEY_CONTENT_TYPE);
                            // The path is rebuilt from FileUtil.getSaveFile, the same call used
                            // when the camera was started, instead of being read from the Intent.
                            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                            if (!TextUtils.isEmpty(contentType)) {
                                // The content type sent back by the camera decides which side is
                                // recognised; an empty or unknown type does nothing.
                                if (com.baidu.ocr.ui.camera.CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                                } else if (com.baidu.ocr.ui.camera.CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, "读取通讯录失败，请手动输入");
                        }
                    }
                }

                break;
        }

    }

    /**
     * 给编辑框赋值，过滤+86，"-"符号
     *
     * @param nameEt
     * @param phoneEt
     * @param data
     */
    private void setPhoneEditContent(MyEditText nameEt, MyEditText phoneEt, Intent data) {
        Bundle bundle = data.getExtras();
        // 获取姓名
        String name = bundle.getString("name");
        //手机号码
        String phone = bundle.getString("phone");
        if (name == null) {
            name = "";
        }
        if (phone == null) {
            phone = "";
        }

        // Removes "+86" anywhere in the string, then dashes, then spaces; for example "+86
        // 138-0000-0000" becomes "13800000000".
        if (phone.contains("+86")) {
            phone = phone.replace("+86", "");
        }
        if (phone.contains("-")) {
            phone = phone.replace("-", "");
        }
        if (phone.contains(" ")) {
            phone = phone.replace(" ", "");
        }
        nameEt.setText(name);
        phoneEt.setText(phone);
    }


    /**
     * 刷新个人基本信息页面
     */
    private void freshRealnameView(SelfInfoBean selfInfoBean) {
        // The equals check comes first and "".equals(null) is false, so the null check still runs;
        // an empty or null ID number hides the name and ID rows and leaves scanning enabled.
        if ("".equals(selfInfoBean.getData().getId_card_num()) || selfInfoBean.getData().getId_card_num() == null) {
            ll_name.setVisibility(View.GONE);
            ll_id_card_num.setVisibility(View.GONE);
            ll_scan_idcard.setEnabled(true);
        } else {
            ll_name.setVisibility(View.VISIBLE);
            ll_id_card_num.setVisibility(View.VISIBLE);
            // Once an ID number is on record, the scan row is disabled so the card cannot be
            // scanned again from here.
            ll_scan_idcard.setEnabled(false);
            String realName = selfInfoBean.getData().getUser_name();
            // Masks the first character: "Abc" becomes "*bc", while a one-character name is shown
            // unchanged.
            if (realName.length() > 1) {
                realName = "*" + realName.substring(1, realName.length());
            }
            tv_real_name.setText(realName);
            String idCardNum = selfInfoBean.getData().getId_card_num();
            // Only numbers of 18 or more characters are masked: the first 6 and everything from
            // index 14 are kept, with "******" in between, so an 18-character number keeps its
            // last 4 characters.
            if (idCardNum.length() > 17) {
                idCardNum = idCardNum.substring(0, 6) + "******" + idCardNum.substring(14, idCardNum.length());
            }
            tv_id_card_num.setText(idCardNum);
            String imgFontUrl = selfInfoBean.getData().getFont_img_url();
            String imgBackUrl = selfInfoBean.getData().getBack_img_url();
            try {
                // Any exception from loading the stored card images is ignored, leaving the views
                // as they were.
                new ImageLoaderUtil(mContext).displayImage(imgFontUrl, iv_font_id_img);
                new ImageLoaderUtil(mContext).displayImage(imgBackUrl, iv_back_id_img);
            } catch (Exception e) {
            }
        }

        String qq_num = selfInfoBean.getData().getQq_num();
        // These two fields are overwritten on every load, including with null, which the confirm
        // check then treats as unfilled.
        selfBigAddress = selfInfoBean.getData().getUser_big_address();
        String user_address = selfInfoBean.getData().getUser_address();
        String company_name = selfInfoBean.getData().getCompany_name();
        String company_phone = selfInfoBean.getData().getCompany_phone();
        companyBigAddress = selfInfoBean.getData().getCompany_big_address();
        String company_address = selfInfoBean.getData().getCompany_address();


        //qq号码
        if (qq_num != null) {
            et_qq_num.setText(qq_num);
        }
        //自家地址
        if (selfBigAddress != null && !"".equals(selfBigAddress)) {
            tv_self_big_address.setText(selfBigAddress);
            tv_self_big_address.setTextColor(ContextCompat.getColor(mContext, com.obdalin.mall.idcardlibrary.R.color.black));
        }
        if (user_address != null) {
            et_detail_address.setText(user_address);
        }

        //公司名称
        if (company_name != null) {
            et_company_name.setText(company_name);
        }
        //公司电话
        if (company_phone != null) {
            et_company_phone.setText(company_phone);
        }
        //公司地址
        if (companyBigAddress != null && !"".equals(companyBigAddress)) {
            tv_company_big_address.setText(companyBigAddress);
            tv_company_big_address.setTextColor(ContextCompat.getColor(mContext, com.obdalin.mall.idcardlibrary.R.color.black));

        }
        if (company_address != null) {
            et_company_detail_address.setText(company_address);
        }
    }

    /***************************************************************************************
     * 网络相关
     *********************************************************************************/
    /**
     * 获取个人信息
     */
    private void getSelfInfo() {
        GetSelfInfo getSelfInfo = new GetSelfInfo(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", UserUtil.getId(mContext));
            getSelfInfo.getSelfInfo(jsonObject, ll_scan_idcard, true, new BaseNetCallBack<SelfInfoBean>() {
                @Override
                public void onSuccess(SelfInfoBean selfInfoBean) {
                    // Both values are read from the response before the view refresh, so the
                    // confirm button's permission check uses the latest server state.
                    is_can_change = selfInfoBean.getData().getIs_can_change();
                    alert_msg = selfInfoBean.getData().getAlert_msg();
                    freshRealnameView(selfInfoBean);
                }

                // A failed fetch leaves is_can_change null, so confirm will not save.
                @Override
                public void onFailure(String result, int errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存个人信息
     *
     * @param jsonObject
     */
    private void saveSelfInfo(JSONObject jsonObject) {
        SaveSelfInfo saveSelfInfo = new SaveSelfInfo(mContext);
        // On success the result is announced, a refresh_verify_center event is posted for other
        // listeners, and the screen closes; a failure is ignored here.
        saveSelfInfo.saveSelfInfo(jsonObject, bt_confirm, true, new BaseNetCallBack<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                ToastUtil.showToast(mContext, "个人信息保存成功");
                BaseEventBusBean baseEventBusBean = new BaseEventBusBean("refresh_verify_center");
                EventBus.getDefault().post(baseEventBusBean);
                backActivity();
            }

            @Override
            public void onFailure(String result, int errorType, int errorCode) {
            }
        });
    }

    /**
     * eventbus监控
     */
    @Subscribe
    public void onEventMainThread(BaseEventBusBean event) {
        List<String> actions = event.getMsgs();
        // Each message in the event is handled in turn; only refresh_self_info has an effect, and
        // it reloads the profile, so the refresh_verify_center event this screen posts is ignored
        // here.
        for (String action : actions) {
            switch (action) {
                case "refresh_self_info":
                    getSelfInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate and the camera helper initialised there.
        EventBus.getDefault().unregister(this);
        CameraNativeHelper.release();
    }
}
