/*
 * Shows a driver's profile loaded from the server and lets the driver edit it, including new
 * profile and license photos. onCreateView builds the view through initUI and, when a network is
 * available, calls callDriverProfile, whose response fills the fields and the country, state and
 * city ids that a later update reuses. The edit button enables the fields and wires the pickers:
 * countries, states and cities load from the server in a chain, and each pick clears the levels
 * below it and requests the next list. Photos come from the gallery or the camera through
 * onActivityResult, which fills the upload files and flags. callUpdateProfile then sends a
 * multipart post, and its success handler refetches the profile and locks the fields again.
 */
package com.app.theschooler.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.model.CityInfo;
import com.app.theschooler.model.CountryInfo;
import com.app.theschooler.model.DrieverInfo;
import com.app.theschooler.model.StateInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomButton;
import com.app.theschooler.utils.CustomEdittext;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.MarshMallowHelper;
import com.app.theschooler.utils.RealPathUtil;
import com.app.theschooler.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

/**
 * All screen state lives in instance fields, so it outlives a rebuild of the view while this
 * fragment instance lives. The upload files and picture paths are static, so every instance of the
 * fragment shares them.
 */
public class DriverProfileFragment extends Fragment {

    private ImageView imgProfile, btnEdit, imgLicense;
    private CustomTextView textViewName;
    private CustomEdittext editTextAddress, editTextName, editTextEmail, editTextMobile1, editTextMobile2, editTextDOB, editTextGender;
    private CustomEdittext editTextLicenseno, editTextVehicleName, editTextVehicleNo, editTextRefName, editTextCountry, editTextState, editTextCity;
    private CustomButton btnSave;
    private AppSharedPreference sharedPreference;
    /**
     * Values from the last callDriverProfile response. The pickers overwrite country_id, state_id
     * and city_id, and callUpdateProfile sends them as they are, so an update without new picks
     * resends the ids the server returned.
     */
    private String username, full_name, email, gender, mobile_no1, mobile_no2, dob, address, license_no, school_name, vehicle_name, vehicle_no, country,
            state, created_at, city, profile_image, license_image, country_id, state_id, city_id, ref_personal_name;
    /**
     * Sources for the picker dialogs, refilled on each successful list response. The dialogs map a
     * tapped position back into these lists, so the name arrays must be built in list order.
     */
    private List<CountryInfo> listCountry = new ArrayList<>();
    private List<StateInfo> listState = new ArrayList<>();
    private List<CityInfo> listCity = new ArrayList<>();
    /**
     * flagstate and flagcity tell the next state or city response to open its picker at once.
     * flaggender tells callUpdateProfile that the gender text may come from the dialog rather than
     * the server.
     */
    private boolean flagstate = false, flagcity = false, flaggender = false;
    /**
     * Labels for the gender dialog. callUpdateProfile maps "Male" to "0" and any other label to
     * "1".
     */
    private List<String> listGender = new ArrayList<String>();
    /**
     * MediaStore entries made for camera captures: fileUri for the profile photo and fileUri1 for
     * the license photo.
     */
    private Uri fileUri, fileUri1;
    /**
     * Set to true on entering edit mode. initUI reads it to decide which listeners to wire.
     */
    private boolean flagenable = false;
    /**
     * Set when a new profile or license image has been prepared. This tells callUpdateProfile to
     * post the file instead of the image string the server returned.
     */
    private boolean flagImgUpload = false, flagImgUpload1 = false;
    public static File uploadFile, uploadFile1;
    private Picasso picasso;
    /**
     * path and path1 hold the resolved file paths of the two camera captures. genderid holds the
     * last label chosen in genderPic.
     */
    private String path, path1, genderid;
    public static String picturePath;
    /**
     * Activity request codes for gallery picks, 101 for the profile photo and 201 for the license.
     * They must differ from each other and from the camera and permission codes, because
     * onActivityResult routes by code alone.
     */
    private static final int RESULT_LOAD_IMAGE = 101;
    private static final int RESULT_LOAD_IMAGE1 = 201;
    public Uri filePathCapturedImage;
    public Uri filePathCapturedImage1;
    /**
     * Permission request codes for the two photo choosers. onRequestPermissionsResult reopens the
     * chooser that matches the code.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 501;
    public static final int REQUEST_PERMISSION_CAMERA1 = 601;
    /**
     * Used as startActivityForResult codes for the camera captures, 500 for the profile photo and
     * 600 for the license, and handled in onActivityResult.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 500;
    public static final int PERMISSION_REQUEST_CAMERA1 = 600;
    public static String picturePath1;
    private MarshMallowHelper helper;
    /**
     * The order matters, because onRequestPermissionsResult reads grantResults at positions 0, 1
     * and 2 as read storage, write storage and camera.
     */
    private static final String[] PERMISSIONS_FOR_CAMERA = new String[]
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Inflates the layout, wires it through initUI, fills the gender options and starts the
     * profile load. Without a network only a toast appears, and the fields keep whatever the
     * layout gives them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_profile, container, false);
        initUI(view);
        // This order sets the dialog positions: position 0 is Male and position 1 is Female in
        // genderPic.
        listGender.add("Male");
        listGender.add("Female");
        if (Utils.isNetwork(getActivity())) {
            callDriverProfile();
        } else {
            Utils.showToast(getActivity(), "No Internet Connection..!!");
        }
        return view;
    }

    /**
     * Binds every view and wires the listeners. The flagenable branch repeats most of the edit
     * wiring, so a view rebuilt during editing stays editable. Otherwise a tap on the license
     * image only previews it. The date picker is wired only by the btnEdit listener.
     */
    private void initUI(View view) {
        helper = new MarshMallowHelper();
        imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        imgLicense = (ImageView) view.findViewById(R.id.imgLicense);
        btnEdit = (ImageView) view.findViewById(R.id.btnEdit);
        textViewName = (CustomTextView) view.findViewById(R.id.textViewName);
        editTextName = (CustomEdittext) view.findViewById(R.id.editTextName);
        editTextEmail = (CustomEdittext) view.findViewById(R.id.editTextEmail);
        editTextMobile1 = (CustomEdittext) view.findViewById(R.id.editTextMobile1);
        editTextMobile2 = (CustomEdittext) view.findViewById(R.id.editTextMobile2);
        editTextDOB = (CustomEdittext) view.findViewById(R.id.editTextDOB);
        editTextGender = (CustomEdittext) view.findViewById(R.id.editTextGender);
        editTextLicenseno = (CustomEdittext) view.findViewById(R.id.editTextLicenseno);
        editTextVehicleName = (CustomEdittext) view.findViewById(R.id.editTextVehicleName);
        editTextVehicleNo = (CustomEdittext) view.findViewById(R.id.editTextVehicleNo);
        editTextRefName = (CustomEdittext) view.findViewById(R.id.editTextRefName);
        editTextCountry = (CustomEdittext) view.findViewById(R.id.editTextCountry);
        editTextState = (CustomEdittext) view.findViewById(R.id.editTextState);
        editTextCity = (CustomEdittext) view.findViewById(R.id.editTextCity);
        editTextAddress = (CustomEdittext) view.findViewById(R.id.editTextAddress);
        btnSave = (CustomButton) view.findViewById(R.id.btnSave);
        sharedPreference = new AppSharedPreference(getActivity());
        // The memory cache is capped at one byte, so Picasso in effect keeps no images in memory
        // and loads them again each time, for example after a new profile image is uploaded.
        picasso = new Picasso.Builder(getActivity())
                .memoryCache(new LruCache(1))
                .build();

        // Save is wired in both modes. callUpdateProfile validates first and posts only when
        // isValidate passes.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.e("upload file : " + uploadFile);
                DebugLog.e("hello123...");
                callUpdateProfile();
            }
        });

        // flagenable is false on a new fragment instance, so the first build takes the read-only
        // branch below.
        if (flagenable) {
            imgLicense.setEnabled(true);
            imgProfile.setEnabled(true);
            editTextCountry.setEnabled(true);
            editTextState.setEnabled(true);
            editTextCity.setEnabled(true);
            editTextName.setEnabled(true);
            editTextEmail.setEnabled(true);
            editTextMobile1.setEnabled(true);
            editTextMobile2.setEnabled(true);
            editTextDOB.setEnabled(true);
            editTextGender.setEnabled(true);
            editTextLicenseno.setEnabled(true);
            editTextVehicleName.setEnabled(true);
            editTextVehicleNo.setEnabled(true);
            editTextRefName.setEnabled(true);
            editTextAddress.setEnabled(true);
            // Starts loading countries for the picker. Until the response fills listCountry, a tap
            // on the country field does nothing.
            callCountry();

            editTextCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listCountry.size() > 0) {
                        countryPic();
                    }
                }
            });

            // When no states are loaded yet, flagstate makes the callState response open the
            // picker. Once set, it also opens the picker after later state loads, such as the one
            // a country pick starts, until a successful update clears it.
            editTextState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.e("size : " + listState.size());
                    if (listState.size() > 0) {
                        statePic();
                    } else {
                        flagstate = true;
                        callState();
                    }
                }
            });

            // When no cities are loaded yet, the tap fetches them and the response opens the
            // picker. cityPic clears flagcity after showing, so only a response after such a tap
            // opens it.
            editTextCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listCity.size() > 0) {
                        cityPic();
                    } else {
                        flagcity = true;
                        callCity();
                    }
                }
            });

            editTextGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flaggender = true;
                    genderPic();
                }
            });

            // isPermissionGranted gates the chooser. When it returns false, the tap ends here, and
            // a later result under REQUEST_PERMISSION_CAMERA1 reopens the chooser in
            // onRequestPermissionsResult if all three permissions were granted.
            imgLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!helper.isPermissionGranted(DriverProfileFragment.this,
                            REQUEST_PERMISSION_CAMERA1, PERMISSIONS_FOR_CAMERA)) {
                        return;
                    } else {
                        selectLicenseImage();
                    }
                }
            });

            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!helper.isPermissionGranted(DriverProfileFragment.this,
                            REQUEST_PERMISSION_CAMERA, PERMISSIONS_FOR_CAMERA)) {
                        return;
                    } else {
                        selectImage();
                    }
                }
            });
        } else {
            // Read-only mode: a tap on the license shows the server image in a dialog. A missing,
            // empty or literal "null" value shows a toast instead.
            imgLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (license_image != null && !license_image.isEmpty() && !license_image.equals("null")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        LayoutInflater factory = LayoutInflater.from(getActivity());
                        final View dialogView = factory.inflate(R.layout.alert_imageview, null);
                        ImageView dialog_imageview = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
                        picasso.load(license_image).into(dialog_imageview);
                        alertDialog.setView(dialogView);
                        alertDialog.show();
                    } else {
                        Utils.showToast(getActivity(), "No Image Available");
                    }
                }
            });
        }

        // Edit mode needs a network, because the country list and the later pickers load from the
        // server, so a tap while offline does nothing. The listeners set here replace any set in
        // initUI, including the license preview.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetwork(getActivity())) {
                    flagenable = true;
                    editTextCountry.setEnabled(true);
                    editTextState.setEnabled(true);
                    editTextCity.setEnabled(true);
                    editTextName.setEnabled(true);
                    editTextEmail.setEnabled(true);
                    editTextMobile1.setEnabled(true);
                    editTextMobile2.setEnabled(true);
                    editTextDOB.setEnabled(true);
                    editTextGender.setEnabled(true);
                    editTextLicenseno.setEnabled(true);
                    editTextVehicleName.setEnabled(true);
                    editTextVehicleNo.setEnabled(true);
                    editTextRefName.setEnabled(true);
                    editTextAddress.setEnabled(true);
                    imgProfile.setEnabled(true);
                    imgLicense.setEnabled(true);
                    // Loads countries for the picker. Until the response arrives, a tap on the
                    // country field has no effect.
                    callCountry();

                    imgProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!helper.isPermissionGranted(DriverProfileFragment.this,
                                    REQUEST_PERMISSION_CAMERA, PERMISSIONS_FOR_CAMERA)) {
                                return;
                            } else {
                                selectImage();
                            }
                        }
                    });

                    imgLicense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!helper.isPermissionGranted(DriverProfileFragment.this,
                                    REQUEST_PERMISSION_CAMERA1, PERMISSIONS_FOR_CAMERA)) {
                                return;
                            } else {
                                selectLicenseImage();
                            }
                        }
                    });
                    editTextCountry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listCountry.size() > 0) {
                                countryPic();
                            }
                        }
                    });

                    editTextState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listState.size() > 0) {
                                statePic();
                            } else {
                                flagstate = true;
                                callState();
                            }
                        }
                    });

                    editTextCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listCity.size() > 0) {
                                cityPic();
                            } else {
                                flagcity = true;
                                callCity();
                            }
                        }
                    });

                    editTextGender.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            flaggender = true;
                            genderPic();
                        }
                    });

                    // Opens a date picker that starts on today's date. setMaxDate caps it at the
                    // current time, so no future date can be chosen.
                    editTextDOB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Calendar cldr = Calendar.getInstance();
                            int year = cldr.get(Calendar.YEAR);
                            int month = cldr.get(Calendar.MONTH);
                            int day = cldr.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog picker = new DatePickerDialog(getActivity(),
                                    new DatePickerDialog.OnDateSetListener() {
                                        public String month, day;

                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            // Pads the day to two digits, so dayOfMonth 7 becomes
                                            // "07" and 12 stays "12".
                                            if (dayOfMonth < 10) {
                                                day = "0" + String.valueOf(dayOfMonth);
                                            } else {
                                                day = String.valueOf(dayOfMonth);
                                            }
                                            // monthOfYear counts from zero, so it is raised by one
                                            // before padding: 2 becomes "03", 8 becomes "09" and 9
                                            // becomes "10". Day 5 with monthOfYear 2 is written as
                                            // year-03-05.
                                            if (monthOfYear < 9) {
                                                month = "0" + String.valueOf(monthOfYear + 1);
                                            } else {
                                                month = String.valueOf(monthOfYear + 1);
                                            }

                                            editTextDOB.setText(year + "-" + month + "-" + day);
                                        }
                                    }, year, month, day);
                            DebugLog.e("DATE : " + picker.getDatePicker().getDayOfMonth());
                            picker.getDatePicker().setMaxDate(System.currentTimeMillis());

                            picker.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows listGender in a dialog. The chosen label goes into genderid and the field, and
     * callUpdateProfile turns it into the code it posts. Errors while building the dialog are only
     * printed.
     */
    private void genderPic() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] citypic_Array = new String[listGender.size()];
            DebugLog.e("CITY123 : " + citypic_Array.length);
            for (int i = 0; i < listGender.size(); i++) {
                citypic_Array[i] = listGender.get(i);
                DebugLog.e("NAME : " + citypic_Array[i]);
            }
            builder.setTitle("Select Gender");
            builder.setItems(citypic_Array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    genderid = listGender.get(which);
                    DebugLog.e("gender : " + genderid);
                    editTextGender.setText(genderid);
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera, gallery or cancel for the profile photo. The branch is chosen by comparing
     * the tapped label, so the strings in items and in the comparisons must stay identical.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Update Profile!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    callCameraIntent();
                } else if (items[item].equals("Gallery")) {
                    callImageIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The same chooser for the license photo, routed to the license camera and gallery requests so
     * that results land in the license cases of onActivityResult.
     */
    private void selectLicenseImage() {
        final CharSequence[] items = {"Take Photo", "Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Update Profile!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    callLicenseCameraIntent();
                } else if (items[item].equals("Gallery")) {
                    callLicenseImageIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks a gallery app for an image, which comes back under RESULT_LOAD_IMAGE. If no activity
     * can be started, the error is only logged.
     */
    private void callImageIntent() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            DebugLog.e("Error in Image Gallery." + e);
        }
    }

    /**
     * The license gallery pick, which comes back under RESULT_LOAD_IMAGE1.
     */
    private void callLicenseImageIntent() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE1);
        } catch (Exception e) {
            DebugLog.e("Error in Image Gallery." + e);
        }
    }

    /**
     * Inserts an empty JPEG entry into MediaStore and passes its Uri as EXTRA_OUTPUT, so the
     * camera app writes the full photo there. The grant flags let that app read and write the Uri.
     * Without a camera feature nothing happens; with the feature but no camera app, a toast is
     * shown and no entry is made.
     */
    private void callCameraIntent() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (callCameraApplicationIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                fileUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                callCameraApplicationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(callCameraApplicationIntent, PERMISSION_REQUEST_CAMERA);
            } else {
                Toast.makeText(getActivity(), "No Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The license counterpart: it keeps its entry in fileUri1 and comes back under
     * PERMISSION_REQUEST_CAMERA1.
     */
    private void callLicenseCameraIntent() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (callCameraApplicationIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                fileUri1 = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri1);
                callCameraApplicationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(callCameraApplicationIntent, PERMISSION_REQUEST_CAMERA1);
            } else {
                Toast.makeText(getActivity(), "No Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reopens the chooser for the request code only when all three permissions in
     * PERMISSIONS_FOR_CAMERA were granted, and shows a toast otherwise. An empty grantResults, as
     * when the request is interrupted, leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean permR = false;
        boolean permW = false;
        boolean permC = false;
        DebugLog.e("aaa1");
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                DebugLog.e("aaa");
                DebugLog.e("=======1" + filePathCapturedImage);
                // Each check tests the array length first, so a missing entry counts as denied
                // instead of throwing.
                permR = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                permW = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                permC = grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED;
                DebugLog.e("=======2" + filePathCapturedImage);
                if (grantResults.length > 0) {
                    if (permR && permW && permC) {
                        selectImage();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case REQUEST_PERMISSION_CAMERA1:
                DebugLog.e("aaa");
                DebugLog.e("=======1" + filePathCapturedImage1);
                permR = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                permW = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                permC = grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED;
                DebugLog.e("=======2" + filePathCapturedImage1);
                if (grantResults.length > 0) {
                    if (permR && permW && permC) {
                        selectLicenseImage();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Routes each result by request code. Gallery results upload the picked file as it is. Camera
     * results shrink the capture first. Each case that succeeds previews the image and sets the
     * upload flag that callUpdateProfile reads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Turns the picked content Uri into a file path and uses that file for upload.
            // createNewFile leaves an existing file untouched. Picasso draws the preview as a
            // circle, and flagImgUpload1 is set only if the load call does not throw. A failed
            // path lookup or any other error is logged, and the flag keeps its old value.
            case RESULT_LOAD_IMAGE1:
                if (resultCode == RESULT_OK) {
                    Uri data1 = data.getData();
                    picturePath1 = null;
                    try {
                        picturePath1 = Utils.getPath(getActivity(), data1);
                        uploadFile1 = new File(picturePath1);
                        uploadFile1.createNewFile();
                        decodeFile(picturePath1);
                        DebugLog.e("PATH : " + picturePath1);
                        DebugLog.e("UPLOADFILE : " + uploadFile1 + " , " + picturePath1);
                        try {
                            DebugLog.e("hello--->");
                            picasso.load(uploadFile1).transform(new CircleTransform()).into(imgLicense);
                            DebugLog.e("hello--->123");
                            flagImgUpload1 = true;
                        } catch (Exception e) {
                            DebugLog.e("error123-->" + e.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.e("111--->" + e.toString());
                    }
                } else {
                    DebugLog.e("error : ");
                }
                break;

            // The same flow for the profile photo, filling picturePath, uploadFile and
            // flagImgUpload.
            case RESULT_LOAD_IMAGE:
                if (resultCode == RESULT_OK) {
                    Uri data1 = data.getData();
                    picturePath = null;
                    try {
                        picturePath = Utils.getPath(getActivity(), data1);
                        uploadFile = new File(picturePath);
                        uploadFile.createNewFile();
                        decodeFile(picturePath);
                        DebugLog.e("PATH : " + picturePath);
                        DebugLog.e("UPLOADFILE : " + uploadFile + " , " + picturePath);
                        try {
                            DebugLog.e("hello--->");
                            picasso.load(uploadFile).transform(new CircleTransform()).into(imgProfile);
                            DebugLog.e("hello--->123");
                            flagImgUpload = true;
                        } catch (Exception e) {
                            DebugLog.e("error123-->" + e.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.e("111--->" + e.toString());
                    }
                } else {
                    DebugLog.e("error : ");
                }
                break;
            // Shrinks the full-size capture before upload. decodeFile downsamples and rotates it,
            // the bitmap is compressed again as JPEG at quality 40, and those bytes overwrite the
            // file behind fileUri, so the posted file is the small image. Any error, such as a
            // null bitmap from decodeFile, is logged and leaves flagImgUpload unchanged.
            case PERMISSION_REQUEST_CAMERA:
                if (resultCode != RESULT_OK) {
                    // no photo taken: drop the empty entry made for it
                    getActivity().getContentResolver().delete(fileUri, null, null);
                    break;
                }
                try {
                    DebugLog.e("URI===" + fileUri);
                    path = RealPathUtil.getRealPath(getActivity(), fileUri);
                    Bitmap bmp = decodeFile(path);
                    DebugLog.e("PATH : " + path);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);

                    // On KitKat and later, the file to overwrite is the path behind fileUri. On
                    // older versions, uploadFile keeps the value it already held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String filePath = Utils.getPath(getActivity(), fileUri);
                        uploadFile = new File(filePath);
                    }
                    uploadFile.createNewFile();
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = new FileOutputStream(uploadFile);
                    fos.write(bitmapdata);
                    fos.close();
                    decodeFile(path);
                    DebugLog.e("UPLOADFILE : " + uploadFile + " , " + path);
                    imgProfile.setImageBitmap(bmp);
                    flagImgUpload = true;
                } catch (Exception e) {
                    DebugLog.e("ERROR : " + e.toString());
                }
                break;
            // The license capture, with the same steps into uploadFile1, imgLicense and
            // flagImgUpload1.
            case PERMISSION_REQUEST_CAMERA1:
                if (resultCode != RESULT_OK) {
                    // no photo taken: drop the empty entry made for it
                    getActivity().getContentResolver().delete(fileUri1, null, null);
                    break;
                }
                try {
                    DebugLog.e("URI===" + fileUri1);
                    path1 = RealPathUtil.getRealPath(getActivity(), fileUri1);
                    Bitmap bmp = decodeFile(path1);
                    DebugLog.e("PATH : " + path1);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String filePath = Utils.getPath(getActivity(), fileUri1);
                        uploadFile1 = new File(filePath);
                    }
                    uploadFile1.createNewFile();
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = new FileOutputStream(uploadFile1);
                    fos.write(bitmapdata);
                    fos.close();
                    decodeFile(path1);
                    DebugLog.e("UPLOADFILE : " + uploadFile1 + " , " + path1);
                    imgLicense.setImageBitmap(bmp);
                    flagImgUpload1 = true;
                } catch (Exception e) {
                    DebugLog.e("ERROR : " + e.toString());
                }
                break;
        }
    }

    /**
     * Returns a downsampled bitmap turned upright by its EXIF orientation. It returns null for a
     * null path or when any step throws.
     */
    public Bitmap decodeFile(String path) {
        int orientation;
        try {
            if (path == null) {
                return null;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // Find the scale value from the option bounds
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Halves both sides while each half stays at least 70. For 1000x800: 500x400 gives
            // scale 2, 250x200 gives 4, 125x100 gives 8, and then 62 falls below 70, so the image
            // decodes at 1/8, about 125x100.
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, o2);
            ExifInterface exif = new ExifInterface(path);

            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            DebugLog.e("Orientation : " + orientation);
            Matrix matrix = new Matrix();
            // EXIF orientations 6, 3 and 8 mean the stored pixels must be turned by 90, 180 and
            // 270 degrees to stand upright. Any other value returns the bitmap without rotation.
            if (orientation == 6) {
                matrix.postRotate(90);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, setting its error. With
     * name and address both empty, only the name shows an error. Mobile 1 is required only while
     * it is visible. Email, second mobile, date of birth, license number and reference name are
     * not checked.
     */
    private boolean isValidate() {
        if (editTextVehicleName.getText().toString().isEmpty()) {
            editTextVehicleName.setError("Enter Vehicle Name");
            return false;
        } else if (editTextVehicleNo.getText().toString().isEmpty()) {
            editTextVehicleNo.setError("Enter Vehicle No");
            return false;
        } else if (editTextName.getText().toString().isEmpty()) {
            editTextName.setError("Enter Name");
            return false;
        } else if (editTextCountry.getText().toString().isEmpty()) {
            editTextCountry.setError("Select Country");
            return false;
        } else if (editTextCity.getText().toString().isEmpty()) {
            editTextCity.setError("Select City");
            return false;
        } else if (editTextState.getText().toString().isEmpty()) {
            editTextState.setError("Select State");
            return false;
        } else if (editTextGender.getText().toString().isEmpty()) {
            editTextGender.setError("Select Gender");
            return false;
        } else if (editTextAddress.getText().toString().isEmpty()) {
            editTextAddress.setError("Enter Address");
            return false;
        } else if (editTextMobile1.getVisibility() == View.VISIBLE && editTextMobile1.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Enter Mobile Number or Phone Number", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Loads countries with a GET. The response is read as an object whose "message" holds "status"
     * and "msg" and whose "data" array holds one entry per country. Status "1" replaces
     * listCountry; any other status shows msg as a toast. Parse errors are printed, and network
     * errors show a toast.
     */
    private void callCountry() {
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://www.busapp.example/api/country",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject jObject1 = jObject.getJSONObject("message");
                            String status = jObject1.getString("status");

                            if (status.equals("1")) {
                                listCountry.clear();
                                JSONArray jArray = jObject.getJSONArray("data");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject2 = jArray.getJSONObject(i);
                                    CountryInfo pr = new CountryInfo();
                                    pr.fromJSON(jObject2);
                                    listCountry.add(pr);
                                }
                            } else {
                                String msg = jObject1.getString("msg");
                                Utils.showToast(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.showToast(getActivity(), "Something Goes Wrong");
                    }
                });
        // The arguments are the first timeout in milliseconds, the retry count and the backoff
        // multiplier. 999999 ms lets each attempt wait over 16 minutes.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(999999,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Builds the names in listCountry order, so the tapped position maps back to the same entry
     * for country_id.
     */
    private void countryPic() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] citypic_Array = new String[listCountry.size()];
            DebugLog.e("CITY123 : " + citypic_Array.length);
            for (int i = 0; i < listCountry.size(); i++) {
                citypic_Array[i] = listCountry.get(i).getCountry_name();
                DebugLog.e("NAME : " + citypic_Array[i]);
            }
            builder.setTitle("Select Country");
            builder.setItems(citypic_Array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    country_id = listCountry.get(which).getCountry_id();
                    editTextCountry.setText(listCountry.get(which).getCountry_name());
                    // the state and city of the old country are picked again
                    editTextState.setText("");
                    editTextCity.setText("");
                    // Loads the states of the new country. flagstate decides whether the response
                    // also opens the state picker.
                    callState();
                    editTextState.setEnabled(true);
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts country_id, which is read when Volley builds the body, and replaces listState on
     * status "1". The response has the same shape as the country response.
     */
    private void callState() {
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.busapp.example/api/state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject jObject1 = jObject.getJSONObject("message");
                            String status = jObject1.getString("status");

                            if (status.equals("1")) {
                                listState.clear();
                                JSONArray jArray0 = jObject.getJSONArray("data");
                                for (int i = 0; i < jArray0.length(); i++) {
                                    JSONObject jObject2 = jArray0.getJSONObject(i);
                                    StateInfo pr = new StateInfo();
                                    pr.fromJSON(jObject2);
                                    listState.add(pr);
                                }
                                // Opens the picker only when flagstate was set by a tap on an
                                // empty state field. That flag stays set across later loads until
                                // an update succeeds.
                                if (flagstate) {
                                    statePic();
                                }
                            } else {
                                String msg = jObject1.getString("msg");
                                Utils.showToast(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.showToast(getActivity(), "Something Goes Wrong");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("country_id", country_id);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(999999,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * A pick stores state_id and clears the city, then loads the cities of that state, so a city
     * from another state cannot stay selected.
     */
    private void statePic() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] statepic_Array = new String[listState.size()];
            DebugLog.e("CAT123 : " + statepic_Array.length);
            for (int i = 0; i < listState.size(); i++) {
                statepic_Array[i] = listState.get(i).getState_name();
            }
            builder.setTitle("Select State");
            builder.setItems(statepic_Array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editTextState.setText(listState.get(which).getState_name());
                    state_id = listState.get(which).getState_id();
                    editTextCity.setText("");
                    DebugLog.e("STATE ID : " + state_id);
                    callCity();
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts state_id, read when Volley builds the body, and replaces listCity on status "1". The
     * picker opens only when flagcity is set.
     */
    private void callCity() {
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.busapp.example/api/city",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject jObject1 = jObject.getJSONObject("message");
                            String status = jObject1.getString("status");

                            if (status.equals("1")) {
                                listCity.clear();
                                JSONArray jArray0 = jObject.getJSONArray("data");
                                for (int i = 0; i < jArray0.length(); i++) {
                                    JSONObject jObject2 = jArray0.getJSONObject(i);
                                    CityInfo pr = new CityInfo();
                                    pr.fromJSON(jObject2);
                                    listCity.add(pr);
                                }
                                if (flagcity) {
                                    cityPic();
                                }
                            } else {
                                String msg = jObject1.getString("msg");
                                Utils.showToast(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.showToast(getActivity(), "Something Goes Wrong");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("state_id", state_id);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(999999,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Lists the city names in listCity order. A pick stores city_id and the name, the last step of
     * the country, state and city chain.
     */
    private void cityPic() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final String[] citypic_Array = new String[listCity.size()];
            DebugLog.e("CAT123 : " + citypic_Array.length);
            for (int i = 0; i < listCity.size(); i++) {
                citypic_Array[i] = listCity.get(i).getCity_name();
            }
            builder.setTitle("Select City");
            builder.setItems(citypic_Array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editTextCity.setText(listCity.get(which).getCity_name());
                    city_id = listCity.get(which).getCity_id();
                    DebugLog.e("CITY ID : " + city_id);
                    dialog.dismiss();
                }
            });
            builder.show();
            // Clearing flagcity here means a later city load, such as the one a state pick starts,
            // opens the picker only after another tap on an empty city field.
            if (flagcity == true) {
                flagcity = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored driver id behind a progress dialog, which both the success and the error
     * path hide. On status "1" it copies every profile value into the fields, the images and the
     * id fields that callUpdateProfile sends. Any other status leaves the screen as it was.
     */
    private void callDriverProfile() {
        Utils.showProgressDialog(getActivity(), "Please Wait..");
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.busapp.example/api/driver_profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RESdprofile : " + response);
                        Utils.hideProgress();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject jObject1 = jObject.getJSONObject("message");
                            String status = jObject1.getString("status");

                            if (status.equals("1")) {
                                JSONObject jObject2 = jObject.getJSONObject("data");
                                full_name = jObject2.getString("full_name");
                                username = jObject2.getString("username");
                                email = jObject2.getString("email");
                                gender = jObject2.getString("gender");
                                mobile_no1 = jObject2.getString("mobile_no1");
                                mobile_no2 = jObject2.getString("mobile_no2");
                                dob = jObject2.getString("dob");
                                license_no = jObject2.getString("license_no");
                                school_name = jObject2.getString("school_name");
                                vehicle_name = jObject2.getString("vehicle_name");
                                address = jObject2.getString("address");
                                country = jObject2.getString("country");
                                state = jObject2.getString("state");
                                city = jObject2.getString("city");
                                created_at = jObject2.getString("created_at");
                                profile_image = jObject2.getString("profile_image");
                                license_image = jObject2.getString("license_image");
                                country_id = jObject2.getString("country_id");
                                state_id = jObject2.getString("state_id");
                                city_id = jObject2.getString("city_id");
                                ref_personal_name = jObject2.getString("ref_personal_name");
                                vehicle_no = jObject2.getString("vehicle_no");

                                textViewName.setText(username);
                                editTextName.setText(full_name);
                                editTextEmail.setText(email);
                                editTextMobile2.setText(mobile_no2);
                                editTextDOB.setText(dob);
                                // The server's gender code "1" is shown as Female, and any other
                                // value as Male.
                                if (gender.equals("1")) {
                                    editTextGender.setText("Female");
                                } else {
                                    editTextGender.setText("Male");
                                }
                                editTextLicenseno.setText(license_no);
                                editTextVehicleName.setText(vehicle_name);
                                editTextVehicleNo.setText(vehicle_no);
                                editTextRefName.setText(ref_personal_name);
                                editTextCountry.setText(country);
                                editTextState.setText(state);
                                editTextCity.setText(city);
                                editTextAddress.setText(address);

                                // A missing, empty or literal "null" first mobile hides its field.
                                // isValidate then skips it, and callUpdateProfile posts an empty
                                // string for it.
                                if (mobile_no1 != null && !mobile_no1.isEmpty() && !mobile_no1.equals("null")) {
                                    editTextMobile1.setText(mobile_no1);
                                } else {
                                    editTextMobile1.setVisibility(View.GONE);
                                }

                                if (mobile_no2 != null && !mobile_no2.isEmpty() && !mobile_no2.equals("null")) {
                                    editTextMobile2.setText(mobile_no2);
                                } else {
                                    editTextMobile2.setVisibility(View.GONE);
                                }
                                // Images load only for usable strings, so a missing image leaves
                                // the layout's default picture in place.
                                if (profile_image != null && !profile_image.isEmpty() && !profile_image.equals("null")) {
                                    picasso.load(profile_image).into(imgProfile);
                                }
                                if (license_image != null && !license_image.isEmpty() && !license_image.equals("null")) {
                                    picasso.load(license_image).into(imgLicense);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.hideProgress();
                        DebugLog.e("Error : " + error.toString());
                        Utils.showToast(getActivity(), "Something Goes Wrong");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("driver_id", sharedPreference.getDrieverID());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(999999,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Handles the multipart update post. onStart and onFinish show and hide the progress dialog
     * around the request. The success path also updates the stored driver data and returns the
     * screen to read-only mode.
     */
    private class updateProfileImpl extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            Utils.showProgressDialog(getActivity(), "Please Wait..");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            Utils.hideProgress();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String str = new String(responseBody, "UTF-8");
                DebugLog.e("RES : " + str);
                Utils.hideProgress();
                JSONObject jObject = new JSONObject(str);
                JSONObject jObject1 = jObject.getJSONObject("message");
                String status = jObject1.getString("status");
                // On status "1" the returned driver object is saved to the shared preferences and
                // marked as logged in with its id. The profile is fetched again, so the screen
                // shows what the server now holds. The picker flags are cleared and every editable
                // view is disabled.
                if (status.equals("1")) {
                    JSONObject jObject2 = jObject.getJSONObject("data");
                    DrieverInfo pr = new DrieverInfo();
                    pr.fromJSON(jObject2);
                    sharedPreference.saveDriever(jObject2.toString());
                    sharedPreference.setDrieverLogin(true);
                    sharedPreference.setDrieverID(pr.getDriver_id());
                    DebugLog.e("driverinfo123 : " + sharedPreference.getDrieverInfo().getProfile_img());
                    callDriverProfile();
                    flaggender = false;
                    flagstate = false;
                    flagcity = false;
                    flagenable = false;
                    editTextCountry.setEnabled(false);
                    editTextState.setEnabled(false);
                    editTextMobile1.setEnabled(false);
                    editTextMobile2.setEnabled(false);
                    editTextDOB.setEnabled(false);
                    editTextGender.setEnabled(false);
                    editTextLicenseno.setEnabled(false);
                    editTextVehicleName.setEnabled(false);
                    editTextVehicleNo.setEnabled(false);
                    editTextRefName.setEnabled(false);
                    editTextAddress.setEnabled(false);
                    imgProfile.setEnabled(false);
                    imgLicense.setEnabled(false);
                    editTextCity.setEnabled(false);
                    editTextName.setEnabled(false);
                    editTextEmail.setEnabled(false);
                }
                // The server message is shown for any status, so a rejected update still tells the
                // driver why.
                Utils.showToast(getActivity(), jObject1.getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed request is logged and only hides the progress dialog. The fields stay editable,
         * so the driver can retry.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            DebugLog.e("Error : " + error);
            Utils.hideProgress();
        }
    }

    /**
     * Builds and sends the update once isValidate passes. Each text field is sent as it stands,
     * and the ids come from the last load or pick.
     */
    private void callUpdateProfile() {

        // Only a dialog pick changes the gender code. If the server gave "1" and the driver picks
        // Male, "0" is posted. If the dialog was opened but nothing was picked, genderid stays
        // null and the loaded code is sent.
        if (flaggender == true && genderid != null) {
            if (genderid.equals("Male")) {
                gender = "0";
            } else {
                gender = "1";
            }
        }

        if (isValidate()) {
            DebugLog.e("3333--->");
            RequestParams params = new RequestParams();
            params.put("driver_id", sharedPreference.getDrieverID());
            params.put("full_name", editTextName.getText().toString());
            params.put("email", editTextEmail.getText().toString());
            params.put("gender", gender);
            // A hidden mobile field is posted as an empty string instead of its leftover text.
            if (editTextMobile1.getVisibility() == View.VISIBLE) {
                params.put("mobile_no1", editTextMobile1.getText().toString());
            } else {
                params.put("mobile_no1", "");
            }
            if (editTextMobile2.getVisibility() == View.VISIBLE) {
                params.put("mobile_no2", editTextMobile2.getText().toString());
            } else {
                params.put("mobile_no2", "");
            }
            params.put("dob", editTextDOB.getText().toString());
            params.put("address", editTextAddress.getText().toString());
            params.put("license_no", editTextLicenseno.getText().toString());
            params.put("vehicle_name", editTextVehicleName.getText().toString());
            params.put("vehicle_no", editTextVehicleNo.getText().toString());
            params.put("country_id", country_id);
            params.put("state_id", state_id);
            params.put("city_id", city_id);
            params.put("ref_personal_name", editTextRefName.getText().toString());
            // Without a new image, the server's image string is sent back; otherwise the prepared
            // file is attached as a part. Putting a File can throw when it is missing. The error
            // is printed, and the post still goes out without the parts not yet added.
            try {
                if (!flagImgUpload) {
                    params.put("profile_img", profile_image);
                } else {
                    params.put("profile_img", uploadFile);
                }
                if (!flagImgUpload1) {
                    params.put("license_img", license_image);
                } else {
                    params.put("license_img", uploadFile1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.e("params : " + params);
            AsyncHttpClient client = new AsyncHttpClient();
            // Allows 60 seconds per request, far less than the Volley requests above allow.
            client.setTimeout(60000);
            client.post("https://www.busapp.example/api/edit_driver_profile", params,
                    new updateProfileImpl());
        }
    }

}
