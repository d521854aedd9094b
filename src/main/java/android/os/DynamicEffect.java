/*
 * Builds a vibration pattern out of primitive events (transient taps and continuous buzzes, each
 * with optional intensity and sharpness curves) plus pattern-wide curves, and flattens it into one
 * int array for a Parcel. A pattern is filled in one of three ways: create(String) parses a JSON
 * object with a "Pattern" array; create(String, float) parses a JSON array of events and parameter
 * curves through parsePrimitive and parseParameter; or create(), addPrimitive and addParameter are
 * called by hand. Seconds and 0..1 fractions are turned into integer milliseconds and percent as
 * they come in. encapsulate() serializes the lists once and caches the array, writeToParcel sends
 * that array, and createFromParcel wraps it back without rebuilding the lists.
 */
package android.os;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends CombinedVibration so it can be passed where a combined vibration is expected, but
 * several overrides (transform, adapt, validate, hasVibrator) ignore their input and return this
 * object or a fixed answer.
 */
public class DynamicEffect extends CombinedVibration implements Parcelable {
   public static final Creator<DynamicEffect> CREATOR = new Creator<DynamicEffect>() {
      public DynamicEffect createFromParcel(Parcel in) {
         // Reads and drops the type token that writeToParcel writes first, then reads the array,
         // loop and interval in the same order they were written.
         in.readInt();
         return new DynamicEffect(in.createIntArray(), in.readInt(), in.readInt());
      }

      public DynamicEffect[] newArray(int size) {
         return new DynamicEffect[size];
      }
   };
   public static final int INTENSITY = 0;
   public static final int SHARPNESS = 1;
   public static final String TAG = "DynamicEffect";
   /**
    * TRANSIENT and CONTINUOUS are the type codes stored in PrimitiveEffect.mType, and the VERSION
    * codes become the first element after the length prefix in the encoded array.
    */
   private static final int CONTINUOUS = 1;
   private static final int PARCEL_TOKEN_DYNAMIC = 5;
   private static final int TRANSIENT = 0;
   private static final int VERSION_MIHAPTIC = 0;
   private static final int VERSION_RICHTAP = 1;
   /**
    * Holds the result of encapsulate(), or the array given to the parcel constructor; once it is
    * set, encapsulate() returns it without reading the lists.
    */
   private int[] encapsulated = null;
   /**
    * Pattern-wide strength in percent, written into the array; resolve() replaces it and scale()
    * multiplies it.
    */
   public int globalIntensity = 100;
   public int globalSharpness = 50;
   public ArrayList<PrimitiveEffect> mEffects;
   /**
    * Pattern-wide curves, each given its start time by addParameter.
    */
   public ArrayList<Curve> mGlobalCurve;
   public int mInterval = 0;
   public int mLoop = 0;
   public int version;

   /**
    * Only this constructor creates the two lists, so only patterns built through create() can take
    * primitives and curves.
    */
   private DynamicEffect(int _version) {
      this.version = _version;
      this.mEffects = new ArrayList<PrimitiveEffect>();
      this.mGlobalCurve = new ArrayList<Curve>();
   }

   /**
    * Wraps an array that is already encoded; mEffects and mGlobalCurve are left null, so this
    * object only serves encapsulate() and writeToParcel.
    */
   public DynamicEffect(int[] codes, int loop, int interval) {
      this.encapsulated = codes;
      this.mLoop = loop;
      this.mInterval = interval;
   }

   /**
    * Both bounds are inclusive.
    */
   private static boolean between(int input, int constraint_min, int constraint_max) {
      return input >= constraint_min && input <= constraint_max;
   }

   /**
    * Starts an empty pattern tagged with version 0, to be filled through addPrimitive and
    * addParameter.
    */
   public static DynamicEffect create() {
      return new DynamicEffect(0);
   }

   /**
    * Reads events in order into primitives tagged VERSION_RICHTAP. The first event that fails a
    * check ends parsing, and the pattern is returned with only the events accepted before it. A
    * JSON error is printed and also returns what was built so far, so the result is never null.
    */
   public static DynamicEffect create(String energy) {
      DynamicEffect pattern_he = new DynamicEffect(VERSION_RICHTAP);
      Log.d("PatternHeImpl", "play new he api");

      try {
         JSONObject pattern_data = new JSONObject(energy);
         JSONArray pattern = pattern_data.getJSONArray("Pattern");
         int patternEventNum = pattern.length();
         int eventIndex = 0;
         int type = -1;
         PrimitiveEffect effect = null;

         while (eventIndex < patternEventNum) {
            JSONObject event = pattern.getJSONObject(eventIndex).getJSONObject("Event");
            String eventType = event.getString("Type");
            if ("continuous".equals(eventType)) {
               type = CONTINUOUS;
            } else if ("transient".equals(eventType)) {
               type = TRANSIENT;
            } else {
               Log.e("PatternHeImpl", "haven't get type value");
               return pattern_he;
            }

            int relativeTimeValue = 0;
            // A missing RelativeTime spaces events 400 ms apart by index, so the event at index 2
            // starts at 800.
            if (!event.has("RelativeTime")) {
               Log.e("PatternHeImpl", "event:" + eventIndex + " don't have relativeTime parameters,set default:" + eventIndex * 400);
               relativeTimeValue = eventIndex * 400;
            } else {
               relativeTimeValue = event.getInt("RelativeTime");
            }

            if (!between(relativeTimeValue, 0, 50000)) {
               Log.e("PatternHeImpl", "relativeTime must between 0 and 50000");
               return pattern_he;
            }

            JSONObject parameters = event.getJSONObject("Parameters");
            int intensityValue = parameters.getInt("Intensity");
            int frequencyValue = parameters.getInt("Frequency");
            // Intensity and frequency must each lie in 0..100 inclusive, or parsing stops here.
            if (between(intensityValue, 0, 100) && between(frequencyValue, 0, 100)) {
               if (CONTINUOUS == type) {
                  int durationValue;
                  // A missing Duration defaults to 0, and then the 0..5000 check applies.
                  if (!event.has("Duration")) {
                     Log.e("PatternHeImpl", "event:" + eventIndex + " don't have duration parameters,set default:" + 0);
                     durationValue = 0;
                  } else {
                     durationValue = event.getInt("Duration");
                  }

                  if (!between(durationValue, 0, 5000)) {
                     Log.e("PatternHeImpl", "duration must be less than 5000");
                     return pattern_he;
                  }

                  effect = new PrimitiveEffect(CONTINUOUS, relativeTimeValue, intensityValue, frequencyValue, durationValue);
                  // A continuous event must have a "Curve" array; a missing key throws and ends
                  // parsing through the catch.
                  JSONArray control = parameters.getJSONArray("Curve");
                  ArrayList<Integer> intensityTimingList = new ArrayList();
                  ArrayList<Integer> intensityValueList = new ArrayList();
                  ArrayList<Integer> frequencyTimingList = new ArrayList();
                  ArrayList<Integer> frequencyValueList = new ArrayList();

                  // Each control point may carry an intensity, a frequency or both, and its time
                  // goes into each matching list, so the two curves can end up with different
                  // point counts.
                  for(int j = 0; j < control.length(); ++j) {
                     JSONObject curve = control.getJSONObject(j);
                     int controlTime = curve.getInt("Time");
                     if (curve.has("Intensity")) {
                        intensityTimingList.add(controlTime);
                        // Intensity is a 0..1 fraction that is scaled to percent and truncated, so
                        // 0.5 becomes 50; frequency is taken as an integer unchanged.
                        intensityValueList.add((int)(curve.getDouble("Intensity") * 100.0D));
                     }

                     if (curve.has("Frequency")) {
                        frequencyTimingList.add(controlTime);
                        frequencyValueList.add(curve.getInt("Frequency"));
                     }
                  }

                  // Both curves are always attached with relative time 0, even when a list is
                  // empty.
                  effect.addParameter(new Parameter(new Curve(INTENSITY, 0, intensityTimingList, intensityValueList)));
                  effect.addParameter(new Parameter(new Curve(SHARPNESS, 0, frequencyTimingList, frequencyValueList)));
               } else if (type == TRANSIENT) {
                  // A transient event carries duration -1 and no curves.
                  effect = new PrimitiveEffect(TRANSIENT, relativeTimeValue, intensityValue, frequencyValue, -1);
               }
            } else {
               Log.e("PatternHeImpl", "intensity or frequency must between 0 and 100");
               return pattern_he;
            }

            pattern_he.mEffects.add(effect);
            ++eventIndex;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return pattern_he;
   }

   /**
    * Each array entry holds either an "Event" or a "ParameterCurve" and is placed at its "Time" in
    * seconds; entries with neither key are skipped. Any read error on the array or a time returns
    * null.
    */
   public static DynamicEffect create(String energy, float scale) {
      try {
         DynamicEffect effect = new DynamicEffect(VERSION_MIHAPTIC);
         JSONArray events = new JSONArray(energy);

         for(int i = 0; i < events.length(); ++i) {
            JSONObject event = events.getJSONObject(i);
            if (event.has("Event")) {
               // parsePrimitive may return null, which addPrimitive logs and skips.
               effect.addPrimitive((float)event.getJSONObject("Event").getDouble("Time"), parsePrimitive(event.getJSONObject("Event")));
            } else if (event.has("ParameterCurve")) {
               effect.addParameter((float)event.getJSONObject("ParameterCurve").getDouble("Time"), parseParameter(event.getJSONObject("ParameterCurve")));
            }
         }

         // Adds a global intensity curve at time 0 with one point holding scale in percent, so
         // scale 0.5 gives the point (0, 50).
         effect.addParameter(0.0F, createParameter(INTENSITY, new float[]{0.0F}, new float[]{scale}));
         return effect;
      } catch (Exception e) {
         Log.e(TAG, "parse json array error");
         return null;
      }
   }

   /**
    * Converts intensity and sharpness from 0..1 to percent and seconds to milliseconds,
    * truncating; (0.5, 0.5, 1.5) gives 50, 50 and 1500.
    */
   public static PrimitiveEffect createContinuous(float intensity, float sharpness, float duration) {
      return new PrimitiveEffect(CONTINUOUS, 0, (int)(100.0F * intensity), (int)(100.0F * sharpness), (int)(1000.0F * duration));
   }

   /**
    * Converts times from seconds to milliseconds and values to percent, so time 0.25 becomes 250.
    * Only the length of time is walked, so value must be at least as long as time.
    */
   public static Parameter createParameter(int type, float[] time, float[] value) {
      ArrayList<Integer> timings = new ArrayList();
      ArrayList<Integer> values = new ArrayList();

      for(int i = 0; i < time.length; ++i) {
         timings.add((int)(1000.0F * time[i]));
         values.add((int)(100.0F * value[i]));
      }

      return new Parameter(new Curve(type, 0, timings, values));
   }

   public static PrimitiveEffect createTransient(float intensity, float sharpness) {
      return new PrimitiveEffect(TRANSIENT, 0, (int)(100.0F * intensity), (int)(100.0F * sharpness), -1);
   }

   // Unboxes a value for encapsulate().
   static int toInt(Integer value) {
      return value;
   }

   /**
    * Turns a ParameterCurve with HapticIntensityControl or HapticSharpnessControl into the
    * matching curve; any other ID, or a read error, gives null.
    */
   private static Parameter parseParameter(JSONObject curve) {
      try {
         String id = curve.getString("ParameterID");
         JSONArray controlPoints = curve.getJSONArray("ParameterCurveControlPoints");
         float[] time = new float[controlPoints.length()];
         float[] value = new float[controlPoints.length()];

         for(int i = 0; i < controlPoints.length(); ++i) {
            time[i] = (float)controlPoints.getJSONObject(i).getDouble("Time");
            value[i] = (float)controlPoints.getJSONObject(i).getDouble("ParameterValue");
         }

         if ("HapticIntensityControl".equals(id)) {
            return createParameter(INTENSITY, time, value);
         } else {
            return !"HapticSharpnessControl".equals(id) ? null : createParameter(SHARPNESS, time, value);
         }
      } catch (Exception e) {
         Log.e(TAG, "parse json fail");
         return null;
      }
   }

   /**
    * Turns an Event object into a primitive, and the labeled blocks route each exit. An unknown
    * EventType yields null. A read error yields whatever effect was built before it. The Sustained
    * parameter chooses which continuous form is built.
    */
   private static PrimitiveEffect parsePrimitive(JSONObject event) {
      PrimitiveEffect effect = null;

      PrimitiveEffect result;
      done: {
         failed: {
            sustainedDone: {
               float intensity;
               float sharpness;
               float attackTime;
               float releaseTime;
               unknownType: {
                  try {
                     String type = event.getString("EventType");
                     // Parameters missing from EventParameters stay 0, and Sustained stays at -1
                     // to mark it as absent.
                     intensity = 0.0F;
                     sharpness = 0.0F;
                     attackTime = 0.0F;
                     releaseTime = 0.0F;
                     float sustainedTimeParameter = -1.0F;
                     JSONArray parameters = event.getJSONArray("EventParameters");

                     for(int i = 0; i < parameters.length(); ++i) {
                        JSONObject parameter = parameters.getJSONObject(i);
                        String id = parameter.getString("ParameterID");
                        float value = (float)parameter.getDouble("ParameterValue");
                        if ("HapticIntensity".equals(id)) {
                           intensity = value;
                        } else if ("HapticSharpness".equals(id)) {
                           sharpness = value;
                        } else if ("AttackTime".equals(id)) {
                           attackTime = value;
                        } else if ("ReleaseTime".equals(id)) {
                           releaseTime = value;
                        } else if ("Sustained".equals(id)) {
                           sustainedTimeParameter = value;
                        }
                     }

                     if (type.equals("HapticContinuous")) {
                        float duration = (float)event.getDouble("EventDuration");
                        // A positive Sustained value lengthens the event by releaseTime and adds a
                        // four-point ramp. For duration 1.0, attack 0.1 and release 0.2, the times
                        // are 0, 100, 1000 and 1200 ms and the values are 0, intensity, intensity
                        // and 0.
                        if (sustainedTimeParameter > 0.0F) {
                           result = createContinuous(intensity, sharpness, duration + releaseTime);
                           effect = result;
                           result.addParameter(createParameter(INTENSITY, new float[]{0.0F, attackTime, duration, duration + releaseTime}, new float[]{0.0F, intensity, intensity, 0.0F}));
                           break sustainedDone;
                        } else {
                           // When Sustained is absent, the plain continuous primitive is returned
                           // with no curve.
                           if (sustainedTimeParameter <= -1.0F) {
                              return createContinuous(intensity, sharpness, duration);
                           }

                           // A Sustained value above -1 but not positive, such as 0, keeps the
                           // duration and adds a three-point intensity curve; control then leaves
                           // the try and reaches the assignment below it.
                           result = createContinuous(intensity, sharpness, duration);
                           effect = result;
                           result.addParameter(createParameter(INTENSITY, new float[]{0.0F, attackTime, 0.0F}, new float[]{0.0F, intensity, 0.0F}));
                        }
                     } else {
                        if (!type.equals("HapticTransient")) {
                           break unknownType;
                        }

                        // A transient ignores EventDuration, AttackTime and ReleaseTime.
                        effect = createTransient(intensity, sharpness);
                     }
                  } catch (Exception e) {
                     Log.d(TAG, "parse json fail");
                     break failed;
                  }

                  result = effect;
                  break done;
               }

               result = effect;
               break done;
            }

            // Returns the lengthened continuous effect that carries the four-point ramp.
            return result;
         }

         // Reached only after a read error; returns the effect assigned before the error, which
         // may be null.
         result = effect;
      }

      return result;
   }

   /**
    * Sets the start of the given curve itself, converting seconds to milliseconds, then appends
    * that curve to the pattern-wide list. A null parameter is logged and dropped. Returns this so
    * calls can be chained.
    */
   public DynamicEffect addParameter(float time, Parameter parameter) {
      if (parameter == null) {
         Log.d(TAG, String.format("fail to add global parameter, time : %f", time));
      } else {
         parameter.mCurve.mRelativeTime = (int)(1000.0F * time);
         this.mGlobalCurve.add(parameter.mCurve);
      }

      return this;
   }

   /**
    * Overwrites the primitive's own start time, converting seconds to milliseconds, before
    * appending it; a null primitive is logged and dropped.
    */
   public DynamicEffect addPrimitive(float time, PrimitiveEffect primitiveEffect) {
      if (primitiveEffect == null) {
         Log.d(TAG, String.format("fail to add Primitive, time : %f", time));
      } else {
         primitiveEffect.mRelativeTime = (int)(1000.0F * time);
         this.mEffects.add(primitiveEffect);
      }

      return this;
   }

   /**
    * Empties both lists but leaves any cached encapsulated array in place.
    */
   public void clear() {
      this.mEffects.clear();
      this.mGlobalCurve.clear();
   }

   public int describeContents() {
      return 0;
   }

   /**
    * The layout is: total length, version, globalIntensity, globalSharpness, curve count, then for
    * each curve its type, start, point count and time/value pairs; then the effect count, and for
    * each effect its type, start, intensity, sharpness, duration, curve count and curves in the
    * same form. An empty pattern gives [6, version, 100, 50, 0, 0].
    */
   public int[] encapsulate() {
      if (this.encapsulated != null) {
         return this.encapsulated;
      } else {
         ArrayList<Integer> code = new ArrayList();
         code.add(this.version);
         code.add(this.globalIntensity);
         code.add(this.globalSharpness);
         code.add(this.mGlobalCurve.size());
         Iterator globalCurveIterator = this.mGlobalCurve.iterator();

         while(globalCurveIterator.hasNext()) {
            Curve curve = (Curve)globalCurveIterator.next();
            code.add(curve.mType);
            code.add(curve.mRelativeTime);
            code.add(curve.mTimings.size());

            for(int i = 0; i < curve.mTimings.size(); ++i) {
               code.add(curve.mTimings.get(i));
               code.add(curve.mValues.get(i));
            }
         }

         code.add(this.mEffects.size());
         Iterator effectIterator = this.mEffects.iterator();

         while(effectIterator.hasNext()) {
            PrimitiveEffect effects = (PrimitiveEffect)effectIterator.next();
            code.add(effects.mType);
            code.add(effects.mRelativeTime);
            code.add(effects.mIntensity);
            code.add(effects.mSharpness);
            code.add(effects.mDuration);
            code.add(effects.mCurves.size());
            Iterator curveIterator = effects.mCurves.iterator();

            while(curveIterator.hasNext()) {
               Curve curve = (Curve)curveIterator.next();
               code.add(curve.mType);
               code.add(curve.mRelativeTime);
               code.add(curve.mTimings.size());

               for(int i = 0; i < curve.mTimings.size(); ++i) {
                  code.add(curve.mTimings.get(i));
                  code.add(curve.mValues.get(i));
               }
            }
         }

         // Leading total length of the encoded array.
         code.add(0, code.size() + 1);
         // The cached array itself is returned, here and on every later call, so callers share it.
         this.encapsulated = code.stream().mapToInt(DynamicEffect::toInt).toArray();
         return this.encapsulated;
      }
   }

   /**
    * Compares only the primitive and global curve lists; version, global strength, loop and
    * interval are ignored, and hashCode uses mEffects alone to stay consistent with this.
    */
   public boolean equals(Object o) {
      if (!(o instanceof DynamicEffect)) {
         return false;
      } else {
         DynamicEffect temp = (DynamicEffect)o;
         boolean result = false;
         if (this.mEffects.equals(temp.mEffects)) {
            if (this.mGlobalCurve.equals(temp.mGlobalCurve)) {
               result = true;
            }
         }

         return result;
      }
   }

   public long getDuration() {
      return -1L;
   }

   public boolean hasVibrator(int vibratorId) {
      return true;
   }

   public int hashCode() {
      return this.mEffects.hashCode();
   }

   /**
    * Replaces globalIntensity rather than multiplying it, and returns this.
    */
   public DynamicEffect resolve(int defaultIntensity) {
      this.globalIntensity = defaultIntensity;
      return this;
   }

   public DynamicEffect scale(float intensity) {
      // Truncates, so 100 at 0.5 gives 50; once encapsulate() has cached the array, this change is
      // not written.
      this.globalIntensity = (int)(this.globalIntensity * intensity);
      return this;
   }

   public String toString() {
      return "DynamicEffect";
   }

   public void validate() {
   }

   public <ParamT> DynamicEffect transform(VibrationEffect.Transformation<ParamT> transformation, ParamT param) {
      return this;
   }

   public DynamicEffect adapt(CombinedVibration.VibratorAdapter adapter) {
      return this;
   }

   public String toDebugString() {
      return toString();
   }

   public void writeToParcel(Parcel out, int flags) {
      // Writes the token that createFromParcel reads and skips.
      out.writeInt(PARCEL_TOKEN_DYNAMIC);
      // encapsulate() builds the array on the first write and reuses it on later writes; loop and
      // interval follow it.
      out.writeIntArray(this.encapsulate());
      out.writeInt(this.mLoop);
      out.writeInt(this.mInterval);
   }

   /**
    * One curve of type INTENSITY or SHARPNESS, with a start in milliseconds and parallel lists of
    * times in milliseconds and values in percent; the constructor stores the given lists, not
    * copies.
    */
   public static class Curve {
      public int mRelativeTime;
      public ArrayList<Integer> mTimings;
      public int mType;
      public ArrayList<Integer> mValues;

      public Curve(int type, int relative, ArrayList<Integer> timings, ArrayList<Integer> values) {
         this.mType = type;
         this.mRelativeTime = relative;
         this.mTimings = timings;
         this.mValues = values;
      }

      /**
       * Ignores mRelativeTime, and hashCode below hashes the same three fields.
       */
      public boolean equals(Object o) {
         boolean result = true;
         if (o == this) {
            return true;
         } else {
            Curve another = (Curve)o;
            if (this.mType != another.mType || !this.mTimings.equals(another.mTimings) || !this.mValues.equals(another.mValues)) {
               result = false;
            }

            return result;
         }
      }

      public int hashCode() {
         return java.util.Objects.hash(mType, mTimings, mValues);
      }
   }

   public static class Parameter {
      public Curve mCurve;

      public Parameter(Curve curve) {
         this.mCurve = curve;
      }
   }

   /**
    * One event. mDuration is in milliseconds for continuous events and -1 for transient ones, and
    * mCurves keeps attached curves in insertion order, which encapsulate() follows.
    */
   public static class PrimitiveEffect {
      public List<Curve> mCurves = new ArrayList<>();
      public int mDuration;
      public int mIntensity;
      public int mRelativeTime;
      public int mSharpness;
      public int mType;

      PrimitiveEffect() {
      }

      PrimitiveEffect(int type, int relative, int intensity, int sharpness, int duration) {
         this();
         this.mType = type;
         this.mRelativeTime = relative;
         this.mIntensity = intensity;
         this.mSharpness = sharpness;
         this.mDuration = duration;
      }

      public PrimitiveEffect addParameter(Parameter parameter) {
         this.mCurves.add(parameter.mCurve);
         return this;
      }

      /**
       * Ignores mType and mRelativeTime, and hashCode matches this.
       */
      public boolean equals(Object o) {
         boolean result = true;
         if (o == this) {
            return true;
         } else {
            PrimitiveEffect another = (PrimitiveEffect)o;
            if (this.mIntensity != another.mIntensity || this.mSharpness != another.mSharpness || this.mDuration != another.mDuration || !this.mCurves.equals(another.mCurves)) {
               result = false;
            }

            return result;
         }
      }

      public int hashCode() {
         return java.util.Objects.hash(mIntensity, mSharpness, mDuration, mCurves);
      }
   }
}
