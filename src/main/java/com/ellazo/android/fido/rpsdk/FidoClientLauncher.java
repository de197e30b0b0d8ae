package com.ellazo.android.fido.rpsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.ellazo.android.fido.rpsdk.util.DebugLog;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @brief FIDO 클라이언트를 실행시키기 위한 Client Lancher
 * 
 */
public final class FidoClientLauncher {

    /**
     * Shared by all instances. It is set on every launchOperation call and read through
     * getLastPackage.
     */
    private static String lastPackage = null;
    private Intent intent = null;
    private String resolvedPackage = null;
    private String activityName = null;
    private Context context = null;
    private int discoverKey = 0;
    /**
     * A clientType that is not a multiple of 1000 (e.g. 1001, 1002) targets the UAFClient activity
     * inside the calling app. A multiple of 1000 (1000, 2000) targets the external client found by
     * resolveClient.
     */
    private int clientType = 1001;

    /**
     * @brief constructor
     * 
     * @param context
     *            FidoSDKActivity
     * @param clientId
     *            FIDO Client객체 유형 (KICA, PASSKEY)
     */
    public FidoClientLauncher(Context context, int clientId) {
        this.context = context;
        this.clientType = clientId;
        discoverKey = 0;
    }

    /**
     * @brief constructor
     * 
     * @param context
     *            FidoSDKActivity
     * @param key
     *            Discover Intent에 KICADiscoverKey로 전달되는 값
     * @param clientId
     *            FIDO Client객체 유형 (KICA, PASSKEY)
     */
    public FidoClientLauncher(Context context, int key, int clientId) {
        this.context = context;
        this.clientType = clientId;
        discoverKey = key;
    }

    /**
     * Reads the major version from Build.VERSION.RELEASE. A release that is not numeric before its
     * first dot, or has no dot and is not all digits, returns false without any package lookup.
     */
    private boolean hasFidoPermission(String pkgname) throws PackageManager.NameNotFoundException {
        boolean isFIDO = false;

        String ver = Build.VERSION.RELEASE;
        int end = ver.indexOf('.');
        if (end == -1) {
            // releases such as "10" have no minor part
            if (!ver.matches("\\d+")) {
                return isFIDO;
            }
            end = ver.length();
        }

        // Examples: "4.4.2" becomes "4" and is checked for the permission; "12" stays "12" and
        // passes without a check.
        ver = ver.substring(0, end);

        // the FIDO_CLIENT permission is only checked below Android 5
        if (Integer.parseInt(ver) < 5)
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgname, PackageManager.GET_PERMISSIONS);
            for (String perm : pi.requestedPermissions) {
                if (perm.matches("org.fidoalliance.uaf.permissions.FIDO_CLIENT")) {
                    isFIDO = true;
                    break;
                }
            }
        } else {
            isFIDO = true;
        }

        return isFIDO;
    }

    /**
     * @brief return a called package name.
     * 
     * @return package name
     */
    protected static String getLastPackage() {
        return lastPackage;
    }

    /**
     * @brief FIDO 클라이언트 실행을 위하여 Intent를 생성한다.
     * 
     * @param operationtype
     *            등록, 인증과 같은 작업의 유형을 설정한다.
     * @param msg
     *            등록이나 인증에 필요한 정보가 JSON 형식으로 담긴다.
     * @param cha
     *            JSON 형식으로 담긴 TLS 채널정보를 전달한다. 이 값은 위변조 방지를 위해서 반드시 필요하다.
     * @param code
     *            requestCode
     */
    protected final void launchOperation(String operationtype, String msg, String cha,
            int code, String exclusiveData) throws RpsdkException {
        Intent it = null;
        String packagename = null;
        String activityname = null;

        // The in-app path builds an explicit intent with no action, category or type. The external
        // path uses the package and activity stored by resolveClient. resolveClient must have
        // returned true first, or the ComponentName gets null names.
        if (clientType % 1000 != 0) {
            it = new Intent();
            packagename = context.getPackageName();
            activityname = "com.ellazo.android.kfido.client.process.UAFClient";
            lastPackage = context.getPackageName();
        } else {
            packagename = resolvedPackage;
            activityname = activityName;

            it = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
            it.addCategory("android.intent.category.DEFAULT");
            it.setType("application/fido.uaf_client+json");
        }

        DebugLog.log(getClass().getSimpleName(), "Package : " + packagename + "/ ActivityName : " + activityname);
        ComponentName cn = new ComponentName(packagename, activityname);

        // Overwrites the value set above in the in-app branch, so it always records the component
        // actually launched.
        lastPackage = packagename;
        it.setComponent(cn);
        it.putExtra("UAFIntentType", operationtype);

        // Extras depend on the operation type. DISCOVER sends discoverKey, which is 0 from the
        // two-argument constructor. An unlisted type carries only UAFIntentType.
        if (operationtype.equals("DISCOVER")) {
            it.putExtra("KICADiscoverKey", discoverKey); // Discover InentType
                                                         // 넘를 때
                                                         // 사용하는
                                                         // Extra.
        } else if (operationtype.equals("CHECK_POLICY")) {
            if (msg == null)
                throw new RpsdkException("message is requried attribute");
            it.putExtra("message", msg);
        } else if (operationtype.equals("UAF_OPERATION")) {
            if (msg == null)
                throw new RpsdkException("message is requried attribute");
            else
                DebugLog.log(getClass().getSimpleName(), "[Intent Type]msg : " + msg);
            it.putExtra("message", msg);

            if (cha == null)
                throw new RpsdkException("channelbinding is requried attribute");
            else
                DebugLog.log(getClass().getSimpleName(), "[Intent Type]cha : " + cha);
            it.putExtra("channelBindings", cha);

            if (exclusiveData != null) {
                DebugLog.log(getClass().getSimpleName(), "[Intent Type]ExclusiveData : " + exclusiveData.length() + " chars");
                it.putExtra("kexclusiveData", exclusiveData);
            }
        } else if (operationtype.equals("UAF_OPERATION_COMPLETION_STATUS")) {
            if (msg == null)
                throw new RpsdkException("message is requried attribute");
            else
                DebugLog.log(getClass().getSimpleName(), "msg : " + msg);
            it.putExtra("message", msg);
            // The Serializable cast picks one putExtra overload. A bare null would match several
            // overloads and not compile.
            it.putExtra("responseCode", (Serializable) null);
        }

        // Kept for getIntent. The context must be an Activity, or the cast fails before anything
        // is launched.
        intent = it;
        ((Activity) context).startActivityForResult(it, code);
    }

    /**
     * 
     * @brief 사용자 단말기에 설치되어 있는 FIDO 클라이언트를 식별한다.
     * 
     * @return 식별결과에 따라 true또는 false를 반환한다.
     * @throws PackageManager.NameNotFoundException
     *             예외 발생시
     */
    public final boolean resolveClient() throws PackageManager.NameNotFoundException {
        // Same action, category and type as the external intent in launchOperation, so any
        // activity found here can receive that intent.
        Intent it = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
        it.addCategory("android.intent.category.DEFAULT");
        it.setType("application/fido.uaf_client+json");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(it, PackageManager.GET_META_DATA);
        boolean is_fidoclient = false;

        // The first activity whose package is allowed for clientType and passes hasFidoPermission
        // wins. Fields are cleared on every mismatch, so after the loop both are set or both are
        // null. An empty query result returns false.
        for (ResolveInfo info : activities) {
            // FIDO Client equal check
            resolvedPackage = info.activityInfo.packageName;
            if (clientType == 1000)
                is_fidoclient = resolvedPackage.equalsIgnoreCase("com.sec.android.fido.uaf.client")
                        || resolvedPackage.equalsIgnoreCase("com.crucialsoft.fido.client");
            else if (clientType == 2000)
                is_fidoclient = resolvedPackage.equalsIgnoreCase("com.sec.android.fido.uaf.client");
            else
                is_fidoclient = resolvedPackage.equalsIgnoreCase("com.ellazo.android.kfido.client");

            // A NameNotFoundException from the permission check propagates out of resolveClient.
            if (is_fidoclient && hasFidoPermission(resolvedPackage)) {
                activityName = info.activityInfo.name;
                break;
            }

            activityName = null;
            resolvedPackage = null;
        }

        if (activityName != null && resolvedPackage != null)
            return true;

        return false;
    }

    /**
     * 
     * @brief 클라이언트와 통신을 위한 intent 반환 함수
     * 
     * @return Intent : 클라이언트와 통신을 위한 Intent 객체
     * 
     */
    protected final Intent getIntent() {
        return intent;
    }
}
