/*
 * Builds the screen where a member edits their profile: nickname, bio, gender, birthday, age
 * group, weekly dining frequency and an avatar photo. onCreate fills the form first from cached
 * settings and then again from the server's member record. The avatar goes from a bottom sheet
 * (camera, gallery or a recent image) through a square crop into mSelectedImageUri, and the header
 * avatar then shows the cropped image. On confirm, updateProfile reads each column's text or tag,
 * resizes the cropped image off the main thread and sends one multipart update. On success it
 * stores the returned member and finishes.
 */
package com.velsavex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ImageResizer;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberDto;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import icepick.State;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import java.util.Optional;

public class UserProfileFormActivity extends FormActivity {

    /**
     * Every column field is nullable, and most code that touches one checks it for null first; a
     * column left null sends no part in updateProfile.
     */
    @Nullable
    FormColumn nicknameFormColumn;

    @Nullable
    FormColumn bioFormColumn;

    @Nullable
    FormColumn genderFormColumn;

    @Nullable
    FormColumn birthdayFormColumn;

    @Nullable
    FormColumn ageGroupFormColumn;

    @Nullable
    FormColumn averageDineFormColumn;

    @Inject
    ApiService profileService;

    private BottomSheetLayout bottomSheet;

    private CircularImageView avatarView;

    /**
     * One builder is configured once in resetFormColumns and kept; each birthday tap sets its
     * start time and builds a new dialog from it.
     */
    private TimePickerDialog.Builder datePickerBuilder = new TimePickerDialog.Builder();

    /**
     * These three fields are marked for Icepick state saving. The camera and crop screens run as
     * separate activities, and the paths must survive if this activity is recreated meanwhile;
     * mSelectedImageUri is what updateProfile uploads.
     */
    @State File mImageFileTemp;
    @State Uri mCameraImageUriTemp;
    @State Uri mSelectedImageUri;

    /**
     * Returns null when no installed activity can handle the capture action. showPhotoPicker uses
     * that null to hide the camera tile, and openCamera uses it to do nothing.
     */
    private @Nullable Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            return cameraIntent;
        }
        return null;
    }

    /**
     * Same check as createCameraIntent for the gallery pick action; a null result hides the picker
     * tile.
     */
    private @Nullable Intent createPickIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (pickIntent.resolveActivity(getContext().getPackageManager()) != null) {
            return pickIntent;
        }
        return null;
    }

    /**
     * The temp file goes in a subfolder of the public Pictures directory. createTempFile adds
     * random characters after the yyyyMMdd_HHmmss prefix, so two shots in the same second still
     * get distinct names. The method sets both mImageFileTemp and mCameraImageUriTemp, which
     * onActivityResult later reads for request code 1.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new DateTime().toString("yyyyMMdd_HHmmss");
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath().concat("/THE GULU"));
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // delete the previous temp file if it is empty
        if (mImageFileTemp != null && mImageFileTemp.length() <= 0) {
            mImageFileTemp.delete();
        }
        this.mImageFileTemp = File.createTempFile(timeStamp, ".jpg", storageDir);
        mCameraImageUriTemp = Uri.fromFile(mImageFileTemp);
        return mImageFileTemp;
    }

    /**
     * The camera receives a FileProvider content URI for the temp file, while the crop step later
     * uses the plain file URI saved in mCameraImageUriTemp. The authority string must match the
     * provider declared for this package, or getUriForFile throws. Request code 1 is the branch
     * onActivityResult checks for a camera result.
     */
    private void openCamera() {
        Intent cameraIntent = createCameraIntent();
        if (cameraIntent != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
                Uri photoURI = FileProvider.getUriForFile(UserProfileFormActivity.this, getPackageName() + ".provider", photoFile);
                cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, 1);
            } catch (IOException e) {
                showToast("Could not create imageFile for camera");
            }
        }
    }

    /**
     * Passing null makes showToast fall back to its fixed message.
     */
    private void showGenericError() {
        showToast(null);
    }

    @Override
    protected void resetFormColumns() {
        // The form layout is inflated with no parent so its children can be moved out one at a
        // time. Each child is removed before addFormView because a view with a parent cannot be
        // added elsewhere. Index 0 is always taken, since every removal shifts the rest down until
        // the container is empty.
        ViewGroup formContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.form_user_profile, null);
        while (formContainer.getChildCount() > 0) {
            View v = formContainer.getChildAt(0);
            formContainer.removeView(v);
            this.addFormView(v);
        }
        // This runs after the moves, so the form views are already part of the activity's
        // hierarchy when it binds.
        ButterKnife.bind(this);

        if (nicknameFormColumn != null && nicknameFormColumn.inputEditText != null) {
            // Caps nickname input at 100 characters; the bio below gets the same cap.
            nicknameFormColumn.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        }

        if (bioFormColumn != null && bioFormColumn.inputEditText != null) {
            bioFormColumn.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        }

        if (genderFormColumn != null) {
            genderFormColumn.setOnClickListener(
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            // Each menu item's id is its index i, so getItemId maps a tap back
                            // into the arrays. The popup shows the gender array's labels, but the
                            // tag stores the gender_values entry at the same index. The two arrays
                            // must therefore have the same length and order, or the lookup goes
                            // out of range or stores the wrong value.
                            PopupMenu popup = new PopupMenu(UserProfileFormActivity.this, genderFormColumn.getFormInputEditText());
                            String[] genderString = getAppResources().getStringArray(R.array.gender);
                            String[] genderValues = getAppResources().getStringArray(R.array.gender_values);
                            for (int i = 0; i < genderString.length; i++) {
                                popup.getMenu().add(Menu.NONE, i, i, genderString[i]);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    genderFormColumn.setInputText(item.getTitle().toString());
                                    genderFormColumn.setTag(genderValues[item.getItemId()]);
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
        }

        if (ageGroupFormColumn != null) {
            ageGroupFormColumn.setOnClickListener(
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            PopupMenu popup = new PopupMenu(UserProfileFormActivity.this, ageGroupFormColumn.getFormInputEditText());
                            // Unlike gender, the age group popup uses one array for both the shown
                            // text and the tag, so the label itself is the value sent to the
                            // server.
                            String[] ageGroupValues = getAppResources().getStringArray(R.array.age_group_values);
                            for (int i = 0; i < ageGroupValues.length; i++) {
                                popup.getMenu().add(Menu.NONE, i, i, ageGroupValues[i]);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    ageGroupFormColumn.setInputText(item.getTitle().toString());
                                    ageGroupFormColumn.setTag(ageGroupValues[item.getItemId()]);
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
        }

        if (averageDineFormColumn != null) {
            averageDineFormColumn.setOnClickListener(
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            PopupMenu popup = new PopupMenu(UserProfileFormActivity.this, averageDineFormColumn.getFormInputEditText());
                            // Same pattern as age group: the displayed label doubles as the tag
                            // value read by updateProfile.
                            final String[] averageDineValues = getAppResources().getStringArray(R.array.average_dine_per_week_values);
                            for (int i = 0; i < averageDineValues.length; i++) {
                                popup.getMenu().add(Menu.NONE, i, i, averageDineValues[i]);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    averageDineFormColumn.setInputText(item.getTitle().toString());
                                    averageDineFormColumn.setTag(averageDineValues[item.getItemId()]);
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
        }

        // MONTH_DAY shows only month and day wheels, so a birthday is stored without a meaningful
        // year. The tag holds epoch milliseconds, and the text is formatted as, say, "Mar 05".
        datePickerBuilder.setType(Type.MONTH_DAY);
        datePickerBuilder.setThemeColor(getAppResources().getColor(R.color.colorAccent));
        datePickerBuilder.setWheelItemTextSelectorColor(getAppResources().getColor(R.color.primary_text_dark));
        datePickerBuilder.setWheelItemTextNormalColor(getAppResources().getColor(R.color.hint_text_dark));
        datePickerBuilder.setTitleStringId(getString(R.string.select_plz));
        datePickerBuilder.setSureStringId(getString(R.string.confirm));
        datePickerBuilder.setCancelStringId(getString(R.string.cancel));
        datePickerBuilder.setWheelItemTextSize(16);
        datePickerBuilder.setCyclic(false);
        datePickerBuilder.setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog picker, long selectedTime) {
                birthdayFormColumn.setInputText(new DateTime(selectedTime).toString("MMM dd"));
                birthdayFormColumn.setTag(selectedTime);
            }
        });

        // open the date picker at the current birthday, or at Jan 1 when none is set
        birthdayFormColumn.setOnClickListener(
                new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // The year is pinned to 1972. That is a leap year, so a stored Feb 29
                        // keeps its day instead of being adjusted, and with no tag the wheel opens
                        // on Jan 1 at midnight.
                        DateTime originalDate = birthdayFormColumn.getTag() != null
                                ? new DateTime((long) birthdayFormColumn.getTag()).withYear(1972)
                                : new DateTime().withDate(1972, 1, 1).withTime(0, 0, 0, 0);
                        datePickerBuilder.setCurrentMillseconds(originalDate.getMillis());
                        datePickerBuilder.build()
                                .show(getSupportFragmentManager(), "datePicker");
                    }
                });

        // The superclass hook runs last, after all column listeners and filters are in place.
        super.resetFormColumns();
    }

    /**
     * Shows at most 15 recent images. The camera and gallery tiles appear only when their intents
     * resolve, so the tile handler's calls to openCamera and createPickIntent assume a matching
     * app exists.
     */
    protected void showPhotoPicker() {
        ImagePickerSheetView.Builder bottomSheetBuilder = new ImagePickerSheetView.Builder(getContext());
        bottomSheetBuilder.setMaxItems(15);
        bottomSheetBuilder.setShowCameraOption(createCameraIntent() != null);
        bottomSheetBuilder.setShowPickerOption(createPickIntent() != null);
        bottomSheetBuilder.setImageProvider(
                new ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri uri, int size) {
                        ImageLoader.load(getContext(), uri, imageView);
                    }
                });
        bottomSheetBuilder.setOnTileSelectedListener(
                new ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile selection) {
                        // The selected URI is set only by the crop result, so a cancelled pick or
                        // crop keeps the previous photo. An image tile is cropped straight away.
                        bottomSheet.dismissSheet();
                        if (selection.isCameraTile()) {
                            openCamera();
                        } else if (selection.isPickerTile()) {
                            // Request code 2 marks a gallery result in onActivityResult.
                            startActivityForResult(createPickIntent(), 2);
                        } else if (selection.isImageTile()) {
                            startCrop(selection.getImageUri());
                        } else {
                            showGenericError();
                        }
                    }
                });
        bottomSheetBuilder.setTitle(R.string.profile_upload_photo_message);
        ImagePickerSheetView sheetView = bottomSheetBuilder.create();
        bottomSheet.showWithSheetView(sheetView);
    }

    /**
     * Results other than RESULT_OK are ignored, so backing out of the camera, gallery or crop
     * leaves the current avatar and mSelectedImageUri as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: picked from gallery, 1: taken with camera, 203: result of the crop screen
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 && data != null) {
                // A gallery result with no data falls through silently; a null URI inside data
                // reaches startCrop, which shows the generic error.
                startCrop(data.getData());
            } else if (requestCode == 1) {
                // mCameraImageUriTemp is normally set together with mImageFileTemp in
                // createImageFile; the file fallback applies only when the URI field is null.
                startCrop((mCameraImageUriTemp == null && mImageFileTemp.isFile())
                        ? Uri.fromFile(mImageFileTemp) : mCameraImageUriTemp);
            } else if (requestCode == 203) {
                // The crop result's URI becomes the photo updateProfile uploads; a null URI shows
                // the error and leaves the old preview in place.
                mSelectedImageUri = CropImage.getActivityResult(data).getUri();
                if (mSelectedImageUri != null) {
                    showImagePreview(mSelectedImageUri);
                } else {
                    showGenericError();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen through the dialog's confirm button; dismissing the dialog
        // keeps the user on the form with their edits.
        new ConfirmDialog()
                .showConfirmDialog(getContext(),
                        getString(R.string.profile_cancel_edit_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserProfileFormActivity.super.onBackPressed();
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before either fillForm call because fillForm writes into the bound
        // columns and avatarView. The first fillForm(null) shows cached settings at once. The
        // server reply then overwrites them when it carries a member.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        applyThemeColor(getAppResources().getColor(R.color.colorAccent));
        fillForm(null);
        loadProfile(new ApiSubscriber<GenericReplyData<MemberDto>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<MemberDto> genericReply) {
                if (genericReply != null && genericReply.getPayload() != null) {
                    fillForm(genericReply.getPayload());
                }
            }
        });

    }

    /**
     * Forwards results to the generated permissions dispatcher; the avatar tap reaches
     * showPhotoPicker through that dispatcher's permission check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserProfileFormActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void initViews() {
        // The form layout is inflated inside a BottomSheetLayout that becomes the content view, so
        // the photo picker sheet can slide over the whole screen. bottomSheet must be set here
        // before showPhotoPicker uses it.
        bottomSheet = new BottomSheetLayout(getContext());
        getLayoutInflater().inflate(R.layout.activity_form, bottomSheet);
        setContentView(bottomSheet);
        ButterKnife.bind(this);

        // Columns are built before setupListeners, and the header's title views are removed so the
        // avatar can take their place at index 0.
        resetFormColumns();
        setupListeners();
        headerLayout.removeView(restInfoHeaderLayout);
        headerLayout.removeView(headerTitleTv);

        IconicsDrawable placeholderIcon = PriceFormatter.getDefaultAvatar(UserProfileFormActivity.this);
        avatarView = new CircularImageView(headerLayout.getContext());
        avatarView.setBorderWidth(getAppResources().getDimensionPixelSize(R.dimen.circle_border_width));
        avatarView.setBorderColor(getAppResources().getColor(R.color.white));
        avatarView.setShadowRadius(getAppResources().getDimension(R.dimen.elevation));
        avatarView.setShadowColor(getAppResources().getColor(R.color.grey_light));
        avatarView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                UserProfileFormActivityPermissionsDispatcher.showPhotoPickerWithPermissionCheck(UserProfileFormActivity.this);
            }
        });
        avatarView.setImageDrawable(placeholderIcon);
        headerLayout.addView(avatarView, 0);
        // Only a LinearLayout header gives LinearLayout params to size. Width and height are the
        // large icon size plus the elevation dimension, leaving room for the shadow, and the
        // bottom margin is 0.
        if (avatarView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
            lp.width = getAppResources().getDimensionPixelSize(R.dimen.image_icon_size_ultra_large) + getAppResources().getDimensionPixelSize(R.dimen.elevation);
            lp.height = getAppResources().getDimensionPixelSize(R.dimen.image_icon_size_ultra_large) + getAppResources().getDimensionPixelSize(R.dimen.elevation);
            int margin = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
            lp.setMargins(margin, margin, margin, 0);
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * The same validateAllColumns(true) runs when the disabled button is touched and on a real
     * click, but only a click that passes validation sends the update.
     */
    @Override
    protected void setupListeners() {
        actionBtn.setText(getString(R.string.confirm));
        actionBtn.setOnDisableTouchUpListener(
                view -> validateAllColumns(true)
        );
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (validateAllColumns(true)) {
                    updateProfile(new ApiSubscriber<GenericReplyData<MemberDto>>(UserProfileFormActivity.this) {
                        @Override
                        public void onSuccess(GenericReplyData<MemberDto> result) {
                            // The member is saved and the screen closed only when the reply has a
                            // payload; the analytics event is logged on every onSuccess call, with
                            // or without one.
                            if (result != null && result.getPayload() != null) {
                                ListUtils.saveMember(appSettings, result.getPayload());
                                finish();
                            }
                            analytics.logEvent(UserProfileFormActivity.this, "OTHER_EDIT_PROFILE_CONFIRM");
                        }
                    });
                }
            }
        });
    }

    /**
     * Each text part is built on the calling thread from the current form state. A null column or
     * a null tag yields an empty Optional, which becomes a null argument to updateMemberProfile.
     * For the bio, the map to null turns an empty string into an empty Optional, so an empty bio
     * is sent as null; an empty nickname is still sent as an empty text part.
     */
    public void updateProfile(ApiSubscriber<GenericReplyData<MemberDto>> subscriber) {
        Optional<RequestBody> nicknamePart = Optional.ofNullable(nicknameFormColumn)
                .map(FormColumn::getInputText)
                .map(nickname -> RequestBody.create(MediaType.parse("text"), nickname.getBytes()));

        Optional<RequestBody> bioPart = Optional.ofNullable(bioFormColumn)
                .map(FormColumn::getInputText)
                .map(bio -> TextUtils.isEmpty(bio) ? null : bio)
                .map(bio -> RequestBody.create(MediaType.parse("text"), bio.getBytes()));

        Optional<RequestBody> genderPart = Optional.ofNullable(genderFormColumn)
                .map(View::getTag)
                .map(tag -> RequestBody.create(MediaType.parse("text"), ((String)tag).getBytes()));

        // The birthday tag holds epoch milliseconds and is sent as month and day only; for
        // example, a tag for March 5 becomes "03-05".
        Optional<RequestBody> birthdayPart = Optional.ofNullable(birthdayFormColumn)
                .map(View::getTag)
                .map(tag -> new DateTime(tag).toString("MM-dd"))
                .map(tag -> RequestBody.create(MediaType.parse("text"), tag.getBytes()));

        Optional<RequestBody> ageGroupPart = Optional.ofNullable(ageGroupFormColumn)
                .map(View::getTag)
                .map(tag -> RequestBody.create(MediaType.parse("text"), ((String)tag).getBytes()));

        Optional<RequestBody> averageDinePart = Optional.ofNullable(averageDineFormColumn)
                .map(View::getTag)
                .map(tag -> RequestBody.create(MediaType.parse("text"), ((String)tag).getBytes()));

        // The resize runs on the computation scheduler and writes a new temp file in the cache
        // directory, with 400 as the size argument. Any exception is printed and yields null, so
        // the profile update is still sent, just without an image. RxJava 1 lets these map steps
        // emit null, which is how "no image" reaches the API call.
        Observable.just(mSelectedImageUri)
                .subscribeOn(Schedulers.computation())
                .map(uri -> {
                    if (uri != null) {
                        try {
                            File scaledImageFile = File.createTempFile("temp_profile_image", "temp", getCacheDir());
                            File photoFile = new File(mSelectedImageUri.getPath());
                            ImageResizer.resize(getContext(),
                                    photoFile.getPath(),
                                    scaledImageFile.getPath(), 400, false);
                            return scaledImageFile;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(scaledImageFile -> scaledImageFile != null ? MultipartBody.Part.createFormData("profileImage", scaledImageFile.getName(), RequestBody.create(MediaType.parse("image/*"), scaledImageFile)) : null)

            .flatMap(
                    profileImage -> profileService.updateMemberProfile(
                            nicknamePart.orElse(null),
                            profileImage,
                            genderPart.orElse(null),
                            ageGroupPart.orElse(null),
                            birthdayPart.orElse(null),
                            averageDinePart.orElse(null),
                            bioPart.orElse(null),
                            appSettings.getToken()
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()))
            .subscribe(subscriber);
    }

    /**
     * The result arrives through the shared MainApplication fetch rather than this activity's
     * injected ApiService.
     */
    public void loadProfile(ApiSubscriber<GenericReplyData<MemberDto>> subscriber) {
        MainApplication.getInstance().fetchMember(subscriber);
    }

    /**
     * Values start from cached settings and are replaced wholesale by the member when one is
     * given, including with nulls. A null value leaves its column unchanged, so fields stay as the
     * cached pass set them when the server has none. The avatar is changed only on the member
     * pass.
     */
    public void fillForm(MemberDto memberDto) {
        String nickName = (String) appSettings.get(PrefKeys.PrefKey.nickname);
        String bio = (String) appSettings.get(PrefKeys.PrefKey.bio);
        String gender = (String) appSettings.get(PrefKeys.PrefKey.gender);
        Long birthday = null;
        // Long.MIN_VALUE counts as unset and leaves birthday null. A missing setting unboxes null
        // and throws, and a non-Long value fails the cast; both exceptions are caught, so birthday
        // also stays null.
        try {
            if ((Long) appSettings.get(PrefKeys.PrefKey.birthday) > Long.MIN_VALUE) {
                birthday = (Long) appSettings.get(PrefKeys.PrefKey.birthday);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        String ageGroup = (String) appSettings.get(PrefKeys.PrefKey.ageGroup);
        String averageDine = (String) appSettings.get(PrefKeys.PrefKey.averageDinePerWeek);

        if (memberDto != null) {
            nickName = memberDto.getNickname();
            bio = memberDto.getBio();
            gender = memberDto.getGender();
            if (memberDto.getBirthday() != null) {
                birthday = memberDto.getBirthday().getTime();
            } else {
                birthday = null;
            }
            ageGroup = memberDto.getAgeGroup();
            averageDine = memberDto.getAverageDinePerWeek();
            IconicsDrawable placeholderIcon = PriceFormatter.getDefaultAvatar(UserProfileFormActivity.this);
            // The placeholder is padded by the normal spacing plus elevation so the icon sits
            // inside the circular border. The same drawable is the loading placeholder when an
            // image URL exists, or the final image when it doesn't.
            placeholderIcon.paddingPx(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal) + getAppResources().getDimensionPixelSize(R.dimen.elevation));
            if (memberDto.getImageUrl() != null) {
                ImageLoader.load(getContext(), memberDto.getImageUrl(), avatarView, placeholderIcon);
            } else {
                ImageLoader.clear(getContext(), avatarView);
                avatarView.setImageDrawable(placeholderIcon);
            }
        }

        if (nicknameFormColumn != null && nickName != null) {
            nicknameFormColumn.setInputText(nickName);
        }

        if (bioFormColumn != null && bio != null) {
            bioFormColumn.setInputText(bio);
        }

        if (genderFormColumn != null && gender != null) {
            // Gender shows the text from PriceFormatter.getGenderText but keeps the raw value as
            // its tag, matching what the gender popup stores.
            genderFormColumn.setInputText(PriceFormatter.getGenderText(this, gender));
            genderFormColumn.setTag(gender);
        }

        if (birthdayFormColumn != null && birthday != null) {
            birthdayFormColumn.setInputText(new DateTime(birthday).toString("MMM dd"));
            birthdayFormColumn.setTag(birthday);
        }

        if (ageGroupFormColumn != null && ageGroup != null) {
            ageGroupFormColumn.setInputText(ageGroup);
            ageGroupFormColumn.setTag(ageGroup);
        }

        if (averageDineFormColumn != null && averageDine != null) {
            averageDineFormColumn.setInputText(averageDine);
            averageDineFormColumn.setTag(averageDine);
        }
    }

    /**
     * The crop is locked to a 1:1 rectangle and the output is resized exactly to 400 by 400
     * pixels. The crop screen's result returns to onActivityResult as request code 203.
     */
    private void startCrop(Uri imageUri) {
        if (imageUri != null) {
            CropImage.ActivityBuilder cropImageBuilder = CropImage.activity(imageUri);
            cropImageBuilder.setGuidelines(CropImageView.Guidelines.ON);
            cropImageBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImageBuilder.setFixAspectRatio(true);
            cropImageBuilder.setAspectRatio(400, 400);
            cropImageBuilder.setRequestedSize(400, 400, CropImageView.RequestSizeOptions.RESIZE_EXACT);
            cropImageBuilder.start(UserProfileFormActivity.this);
        } else {
            showGenericError();
        }
    }

    /**
     * A null message falls back to a fixed generic text, which is how showGenericError works.
     */
    private void showToast(String message) {
        Toast.makeText(getContext(), message == null ? "Something went wrong." : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the header avatar changes here; the upload uses mSelectedImageUri, which
     * onActivityResult sets before calling this.
     */
    private void showImagePreview(Uri imageUri) {
        if (imageUri != null) {
            ImageLoader.load(getContext(), imageUri, avatarView);
        }
    }
}
