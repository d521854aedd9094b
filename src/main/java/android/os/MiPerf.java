/*
 * Routes performance boost requests to native code behind two checks: the JNI library loaded in
 * the static initializer, and a system property read only on a fixed list of device names. A scene
 * boost turns a scene ID into an activity tag and an acquire or release mode before calling
 * nativePerfAcqXml, while a system boost passes its arguments straight through. When the checks
 * fail, calls return 0 or an empty map, or do nothing.
 */
package android.os;

import android.util.Slog;

import java.util.ArrayList;
import java.util.HashMap;

public class MiPerf {
   private static final int FILEEXPLOR_SCENE_COPY_END = 51;
   private static final int FILEEXPLOR_SCENE_COPY_START = 1;
   private static final int FILEEXPLOR_SCENE_UNZIP_END = 52;
   private static final int FILEEXPLOR_SCENE_UNZIP_START = 2;
   private static final String TAG = "MiPerf";
   /**
    * Scene IDs 1 and 2 start copy and unzip, and 51 and 52 end them.
    */
   private static final ArrayList<Integer> listOfScene = new ArrayList();
   private static boolean isLoadMiPerfJni = false;
   private static boolean isMiperfEnableProp = false;

   static {
      listOfScene.add(1);
      listOfScene.add(51);
      listOfScene.add(2);
      listOfScene.add(52);

      // A failed load is logged and caught, so the flag stays false and every native call is
      // bypassed.
      try {
         System.loadLibrary("miperf_jni.qti");
         isLoadMiPerfJni = true;
         Slog.d("MiPerf", "load libmiperf_jni.qti successed!");
      } catch (UnsatisfiedLinkError e) {
         Slog.e("MiPerf", "load libmiperf_jni.qti failed!", e);
      }

   }

   private MiPerf() {
   }

   private static boolean checkPackageHaveSceneBoost(int sceneID) {
      return listOfScene.contains(sceneID);
   }

   /**
    * Only the start IDs get their own tag; 51, 52 and any other ID fall through to "Common".
    */
   private static String getSceneActivity(int sceneID) {
      switch (sceneID) {
         case 1:
            return "fileexplor.copyactivity";
         case 2:
            return "fileexplor.unzipactivity";
         default:
            return "Common";
      }
   }

   private static String getSceneBoostMode(int sceneID) {
      // IDs up to 50 acquire and the rest release, so 1 acquires and 51 releases.
      return sceneID <= 50 ? "PERFLOCK_ACQUIRE" : "PERFLOCK_RELEASE";
   }

   /**
    * Matches the exact device name or the name with "in", "pro", "inpro" or "n" appended, so
    * "plato" also matches "platopro"; a null prefix never matches.
    */
   private static boolean isBelongToDeviceSeries(String devicePrefix) {
      boolean bool = false;
      if (devicePrefix != null) {
         if (!Build.DEVICE.equals(devicePrefix) && !Build.DEVICE.equals(devicePrefix + "in") && !Build.DEVICE.equals(devicePrefix + "pro") && !Build.DEVICE.equals(devicePrefix + "inpro") && !Build.DEVICE.equals(devicePrefix + "n")) {
            return false;
         }

         bool = true;
      }

      return bool;
   }

   /**
    * On an unsupported device the property is never read, so the flag keeps its initial false; on
    * a supported one an unset property counts as true.
    */
   private static boolean isEnableMiperf() {
      if (isSupportDevice()) {
         isMiperfEnableProp = SystemProperties.getBoolean("persist.miui.miperf.enable", true);
      }

      return isLoadMiPerfJni && isMiperfEnableProp;
   }

   private static boolean isSupportDevice() {
      String[] devices = new String[]{"rubens", "matisse", "munch", "ingres", "xaga", "plato", "daumier", "diting"};
      String[] deviceList = devices;
      int count = devices.length;

      for(int i = 0; i < count; ++i) {
         String deviceName = deviceList[i];
         if (isBelongToDeviceSeries(deviceName)) {
            return true;
         }
      }

      return false;
   }

   public static HashMap<String, HashMap<String, String>> miPerfGetXmlMap() {
      return (HashMap)(isEnableMiperf() ? nativeGetXmlHashMap() : new HashMap());
   }

   /**
    * Returns 0 when the checks fail or the scene is not listed, and logs only acquire calls.
    */
   public static int miPerfSceneBoostAcquire(String packageName, int sceneID) {
      int miResult = 0;
      if (isEnableMiperf() && checkPackageHaveSceneBoost(sceneID)) {
         String sceneBoostMode = getSceneBoostMode(sceneID);
         String sceneActivity = getSceneActivity(sceneID);
         miResult = nativePerfAcqXml(0, sceneActivity, packageName, sceneBoostMode);
         if (!sceneBoostMode.equals("PERFLOCK_RELEASE")) {
            Slog.d("MiPerf", "miPerfSceneBoostAcquire: return = " + miResult + " , Scene BoostMode = " + sceneBoostMode + " , packagename = " + packageName + " , activityName = " + sceneActivity);
         }
      }

      return miResult;
   }

   public static int miPerfSystemBoostAcquire(int tid, String packageName, String activityName, String boostMode) {
      return isEnableMiperf() ? nativePerfAcqXml(tid, activityName, packageName, boostMode) : 0;
   }

   public static native HashMap<String, HashMap<String, String>> nativeGetXmlHashMap();

   public static native int nativePerfAcqXml(int tid, String activityName, String packageName, String boostMode);

   public static native int nativeUpdateConfig();

   /**
    * The cloud value is only logged and not passed on; the native reload's return value is
    * ignored.
    */
   public static void receiveCloud(String cloudVal) {
      Slog.d("cloudconfig received:", cloudVal);
      if (isEnableMiperf()) {
         nativeUpdateConfig();
      }

   }
}
