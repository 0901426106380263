/*
 * Gathers device status readings for callers that pass a running seconds count. Signal and battery
 * are pushed into static fields by a phone-state listener and a battery broadcast receiver.
 * Memory, storage and Wi-Fi are polled on demand and reused until EVERYSEC seconds have passed.
 * All state is static, so start(context) must succeed before the memory and Wi-Fi getters run,
 * because they use the saved context and totals it sets. stop() unregisters both callbacks, and
 * the network getters return raw byte counters instead of percentages.
 */
package shared;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

@SuppressWarnings("deprecation")
public class Telephonist {
  private static final boolean REGISTERBATTERYRECEIVER = true;
  /**
   * When true, every getter returns a fake value that cycles through 0 to 99 instead of a real
   * reading.
   */
  private static final boolean IMITATOR = false;
  private static final long EVERYSEC = 3;  // 3 секунды
  private static boolean started = false;
  private static int signal = 0;
  private static int battery = 0;
  private static int memory = 0;
  private static int storage = 0;
  private static int wifi = 0;
  private static long totalRAM = 0;
  private static long totalStorageBlocks = 0;
  private static BatteryReceiver batteryReceiver = null;
  private static SignalStrengthListener signalListener = null;
  private static Context context = null;
  private static long memorySec = 0;
  private static long storageSec = 0;
  private static long wifiSec = 0;
  	
  private Telephonist(){}
  
  public static void stop() {
	// Cleanup only runs after a start that set started; each callback is removed from the system,
	// and its field is cleared.
	if (started) {
	  if ((REGISTERBATTERYRECEIVER)&&(context != null)) {
		if (batteryReceiver != null) 
		  context.unregisterReceiver(batteryReceiver);
		batteryReceiver = null;
	  }
	  if ((context != null) && (signalListener != null)) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		signalListener = null;
	  }
	  started = false;
	}
  }
  
  public static boolean start(Context context) {
	if (!started) {
	  // Clearing the totals makes the storage helpers read the block count again after a restart.
	  battery = signal = 0;
	  totalRAM = totalStorageBlocks = 0;
	  try {
	    Telephonist.context = context;
	    if (context != null) {
		  TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		  signalListener = new SignalStrengthListener();
		  tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	      if (REGISTERBATTERYRECEIVER) {
		    batteryReceiver = new BatteryReceiver();
		    context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
	      }
          // The first line of /proc/meminfo is the total, for example "MemTotal: 2048000 kB"; its
          // second whitespace token is the size in kB.
          BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8*1024);
          String p = br.readLine();
          br.close();
          String[] parts = p.split("\\s+");
      	  totalRAM = Integer.valueOf(parts[1]);
	      // This is reached only with a non-null context and when every step above succeeded;
	      // otherwise false is returned.
	      started = true;
	    }
	  } catch (Exception e) { }
	}
	return started;
  }
  
  private static int getImitator(long seconds) {
	if (!started) return 0;
	return (int)(seconds % 100);
  }
  
  public static int getSignal(long seconds) {
	if (IMITATOR) return getImitator(EVERYSEC);
	return signal;
  }
  
  public static int getBattery(long seconds) {
	if (IMITATOR) return getImitator(seconds);
	return battery;
  }
  
  /**
   * These are cumulative TrafficStats byte totals, not percentages.
   */
  public static long getNetworkReceived(long seconds) {
	if (IMITATOR) return getImitator(seconds);
	return TrafficStats.getTotalRxBytes();
  }
  
  public static long getNetworkSent(long seconds) {
	if (IMITATOR) return getImitator(seconds);
	return TrafficStats.getTotalTxBytes();
  }

  public static int getMemory(long seconds) {
	if (IMITATOR) return getImitator(seconds);
    // This is a throttle. After a refresh at 10, calls at 11 and 12 return the cached value, and
    // 13 refreshes.
    if (seconds < (memorySec + EVERYSEC)) return memory;
    memorySec = seconds;
    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
    // availMem is in bytes, so dividing by 1024 gives kB, the same unit as totalRAM. For example,
    // 512000 kB free of 2048000 gives 25.
    long availableRAM = mi.availMem / 1024;
    long m = 0; 
    if (totalRAM > 0) m = (100 * availableRAM) / totalRAM;
    // Out-of-range results are reported as 0, not clamped to 100.
    if (m > 100) m = 0;
    if (m < 0) m = 0;
    memory = (int)m;
	return memory;
  }
  
  public static int getStorage(long seconds) {
	if (IMITATOR) return getImitator(seconds);
    if (seconds < (storageSec + EVERYSEC)) return storage;
	storageSec = seconds;
    StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
    long availableStorageBlocks = 0;
    try {
      // This only probes whether StatFs has the long-based methods, to choose between the two
      // helpers.
      sf.getClass().getMethod("getBlockCountLong");      
      availableStorageBlocks = getStorageBlocks_API18(sf);
    } catch (NoSuchMethodException nsme) {
      availableStorageBlocks = getStorageBlocks_API8(sf);
    }
    long s = 0;
    if (totalStorageBlocks > 0) s = 100*availableStorageBlocks / totalStorageBlocks; 
    if (s > 100) s = 0;
    if (s < 0) s = 0;
    storage = (int)s;
	return storage;
  }
  
  private static long getStorageBlocks_API8(StatFs sf) {
	long blocks = 0;
	try {
	  // API level below 18
	  if (totalStorageBlocks <= 0) totalStorageBlocks = sf.getBlockCount();
      blocks = sf.getAvailableBlocks();
	} catch (Exception e2) { }
	return blocks;
  }
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private static long getStorageBlocks_API18(StatFs sf) {
	long blocks = 0;
	try {
	  // API level 18 and above
      if (totalStorageBlocks <= 0) totalStorageBlocks = sf.getBlockCountLong();
      blocks = sf.getAvailableBlocksLong();
	} catch (Exception e2) { }
	return blocks;
  }
  
  public static int getWiFi(long seconds) {
	if (IMITATOR) return getImitator(seconds);
    if (seconds < (wifiSec + EVERYSEC)) return wifi;
    wifiSec = seconds;
	WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	int rssi = wm.getConnectionInfo().getRssi();
	// The RSSI is mapped linearly from -100 dBm up to -55 dBm, at and above which it is 100. For
	// example, -70 gives 100*30/45, which is 66. Values outside -100 to -2 give 0.
	if ((rssi >= -100) && (rssi < -1)) {  // -100...-2
	  if (rssi >= -55) wifi = 100; 
	  else wifi = (int)(100.0f * (rssi + 100) / 45.0f);
	} else { wifi = 0; }
	return wifi;
  }
  
  private static class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
    	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 with scale 100 gives 45. A zero scale throws and is caught, which
        // sets 0.
        battery = ((level * 100) / scale);
      } catch(Exception e) { battery = 0; }
    } 
  }
  
  private static class SignalStrengthListener extends PhoneStateListener {
    @Override 
    public void onSignalStrengthsChanged(SignalStrength ss) {
      try {
    	boolean isGSM = ss.isGsm(); 
        int signalStrength = 0;
        // GSM strength is already on the 0-31 scale; its "unknown" value 99 falls out of range
        // below and becomes 0.
        if (isGSM) signalStrength = ss.getGsmSignalStrength();
        else {
          signalStrength = ss.getCdmaDbm();
          // CDMA dBm is converted to the same 0-31 scale; for example, -83 dBm gives 15, which
          // becomes 48 percent.
          signalStrength = (signalStrength + 113) / 2;
          if (ss.getCdmaDbm() > -51) signalStrength = 31;
          if (ss.getCdmaDbm() < -113) signalStrength = 0;
        }
        if ((signalStrength < 0) || (signalStrength > 31)) signalStrength = 0;
        signal = (int)(100.0f * signalStrength / 31.0f);
      } catch(Exception e) { signal = 0; }
      super.onSignalStrengthsChanged(ss);
    }
  }

}
