/*
 * Static helpers for reflective field validation driven by the verify annotations, plus
 * conversions between strings, maps, URL-encoded text and typed values. verify walks an object's
 * declared fields and reports at most one VerifyError per field, recursing into fields marked
 * @Verify. parseType turns one string into a primitive, wrapper, String or Number value.
 * parsteTypes and mapToObj build on parseType for arrays and whole objects. getPrimitiveValue
 * supplies the fallback whenever input is blank or fails to parse: zero or false for primitives,
 * null otherwise.
 */
package com.jalladex.util;

import com.jalladex.annotation.verify.Max;
import com.jalladex.annotation.verify.Min;
import com.jalladex.annotation.verify.NotBlank;
import com.jalladex.annotation.verify.Pattern;
import com.jalladex.annotation.verify.Range;
import com.jalladex.annotation.verify.Verify;
import com.jalladex.exception.VerifyError;
import com.util.MyUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Util {

  private Util() {}// 不允许实例化


  public static Set<VerifyError> verify(Object verifyObj) throws Exception {
    Set<VerifyError> errors = new LinkedHashSet<VerifyError>(16);
    if (verifyObj != null) {
      Field[] declaredFields = verifyObj.getClass().getDeclaredFields();
      for (Field field : declaredFields) {
        // Needed so private fields can be read; without it field.get throws IllegalAccessException
        // for non-public fields.
        field.setAccessible(true);
        Object val = field.get(verifyObj);
        Set<Class<?>> annoSet = annotationToClass(field.getDeclaredAnnotations());
        // A @Verify field is only validated recursively, so other verify annotations on the same
        // field are not checked; a null nested value yields no errors.
        if (annoSet.contains(Verify.class)) {
          errors.addAll(verify(val));
        } else {
          boolean isAdd = false;
          String msg = "";
          String verifyName = null;
          if (annoSet.contains(NotBlank.class)) {
            verifyName = "@NotBlank";
            msg = field.getDeclaredAnnotation(NotBlank.class).msg();
            if (val instanceof Map) {
              if (!MyUtil.isNotBlank((Map<?, ?>) val)) {
                isAdd = true;
              }
            } else if (val instanceof Collection) {
              if (!MyUtil.isNotBlank((Collection<?>) val)) {
                isAdd = true;
              }
            } else {
              if (!MyUtil.isNotBlank(val)) {
                isAdd = true;
              }
            }
          }
          // Each later check runs only while no earlier one has failed, so msg and verifyName
          // always belong to the first failing check, in the order NotBlank, Range, Max, Min,
          // Pattern.
          if (!isAdd && annoSet.contains(Range.class)) {
            verifyName = "@Range";
            Range range = field.getDeclaredAnnotation(Range.class);
            msg = range.msg();
            // getVal maps the value to a measurable number: a List of 3 items under
            // @Range(min=1,max=2) gives 3.0 and fails; a null field gives 0.
            double value = getVal(val);
            if (value < range.min() || value > range.max()) {
              isAdd = true;
            }
          }
          if (!isAdd && annoSet.contains(Max.class)) {
            verifyName = "@Max";
            Max max = field.getDeclaredAnnotation(Max.class);
            msg = max.msg();
            double value = getVal(val);
            if (value > max.max()) {
              isAdd = true;
            }
          }
          if (!isAdd && annoSet.contains(Min.class)) {
            verifyName = "@Min";
            Min min = field.getDeclaredAnnotation(Min.class);
            msg = min.msg();
            double value = getVal(val);
            if (value < min.min()) {
              isAdd = true;
            }
          }
          if (!isAdd && annoSet.contains(Pattern.class)) {
            verifyName = "@Pattern";
            Pattern pattern = field.getDeclaredAnnotation(Pattern.class);
            msg = pattern.msg();
            // A non-String value, null included, always fails @Pattern and replaces the
            // annotation's message with a fixed type-mismatch message.
            if (val instanceof String) {
              if (!java.util.regex.Pattern.matches(pattern.value(), (String) val)) {
                isAdd = true;
              }
            } else {
              msg = "正则表达式对应字段类型非java.lang.String类型！";
              isAdd = true;
            }
          }

          if (isAdd) {
            errors.add(
                new VerifyError(msg, field.getName(), verifyObj.getClass().getName(), verifyName));
          }

        }
      }
      return errors;
    }
    return errors;
  }


  /**
   * Numbers compare by value; maps, collections and arrays by size; null as 0; anything else by
   * the length of its toString, so "abc" gives 3.0.
   */
  private static double getVal(Object val) {
    if (val instanceof Number) return ((Number) val).doubleValue();
    if (val instanceof Map) return ((Map<?, ?>) val).size();
    if (val instanceof Collection) return ((Collection<?>) val).size();
    if (val == null) return 0;
    if (val.getClass().isArray()) return Array.getLength(val);
    return val.toString().length();// 当作字符串来看待
  }


  /**
   * Collects each annotation's type so callers can test presence with contains; duplicates
   * collapse, and input rejected by MyUtil.isNotBlank gives an empty set.
   */
  public static Set<Class<?>> annotationToClass(Annotation[] annotations) {
    Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
    if (MyUtil.isNotBlank(annotations)) {
      for (Annotation annotation : annotations) {
        classes.add(annotation.annotationType());
      }
      return classes;
    }
    return classes;
  }


  /**
   * Only angle brackets are replaced, e.g. "<b>" becomes "&lt;b&gt;"; values rejected by
   * MyUtil.isNotBlank come back unchanged.
   */
  public static String replaceLTGT(String val) {
    if (MyUtil.isNotBlank(val)) {
      val = val.replace("<", "&lt;");
      val = val.replace(">", "&gt;");
    }
    return val;
  }


  public static String getContentTypeCharset(String contentType) {// text/html; charset=UTF-8
    // Each ';' part is trimmed and split on '=', so " charset=UTF-8" yields ["charset","UTF-8"]
    // and returns "UTF-8"; no charset parameter or a null header returns null.
    if (contentType != null && contentType.toLowerCase().contains("charset")) {
      for (String val : contentType.split(";")) {
        String[] vs = val.trim().split("=");
        if (vs.length > 1 && "charset".equalsIgnoreCase(vs[0].trim())) {
          return vs[1].trim();
        }
      }
    }
    return null;
  }


  public static String objToUrlencoded(Object obj, String encode) {
    // Null and array arguments produce an empty string rather than an error.
    if (obj == null || obj.getClass().isPrimitive() || obj.getClass().isArray()) {
      return "";
    }
    // A blank encoding falls back to the JVM default charset name for URLEncoder.
    if (!MyUtil.isNotBlank(encode)) encode = Charset.defaultCharset().displayName();
    StringBuilder builder = new StringBuilder(32);
    List<Field> objectAllField = MyUtil.getAllField(obj.getClass());
    for (Field field : objectAllField) {
      try {
        field.setAccessible(true);
        Object val = field.get(obj);
        if (val != null) {
          String name = field.getName();
          // Array fields repeat the name once per non-null element: name="x", tags={"a",null,"b"}
          // gives "name=x&tags=a&tags=b"; null fields are omitted entirely.
          if (field.getType().isArray()) {
            int length = Array.getLength(val);
            for (int i = 0; i < length; i++) {
              Object v = Array.get(val, i);
              if (v != null) {
                builder.append(name).append("=").append(URLEncoder.encode(v.toString(), encode))
                    .append("&");
              }
            }
          } else {
            builder.append(name).append("=").append(URLEncoder.encode(val.toString(), encode))
                .append("&");
          }
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    // Drops the trailing '&' that every appended pair leaves behind.
    if (builder.length() > 0) {
      return builder.substring(0, builder.length() - 1);
    }
    return "";
  }


  /**
   * Fills the given object in place and returns it; only fields whose names are keys in the map
   * are touched, and each value is converted with parseType, so unparseable text leaves 0 in an
   * int field or null in an Integer field.
   */
  public static <T> T mapToObj(Map<String, String> value, T t) throws Exception {
    if (value != null && t != null) {
      List<Field> objectAllField = MyUtil.getAllField(t.getClass());
      for (Field field : objectAllField) {
        field.setAccessible(true);
        String val = value.get(field.getName());
        if (val != null) {
          field.set(t, parseType(field.getType(), val));
        }
      }
    }
    return t;
  }


  /**
   * Peels nested reflection and proxy wrappers until the cause is neither type: an
   * InvocationTargetException wrapping an UndeclaredThrowableException wrapping an IOException
   * returns the IOException; null returns null.
   */
  public static Throwable getRealExcept(Throwable throwable) {
    if (throwable != null) {
      while (throwable instanceof InvocationTargetException
          || throwable instanceof UndeclaredThrowableException) {
        if (throwable instanceof InvocationTargetException) {
          throwable = ((InvocationTargetException) throwable).getTargetException();
        } else {
          throwable = ((UndeclaredThrowableException) throwable).getUndeclaredThrowable();
        }
      }
      return throwable;
    }
    return throwable;
  }


  /**
   * Converts a multi-valued parameter to the target type: the listed array types convert element
   * by element, and any other type uses only the first value. A null array gives the type's
   * default, which is null for array types.
   */
  public static Object parsteTypes(Class<?> parameterType, String[] values) {
    if (values == null) return getPrimitiveValue(parameterType);
    if (String[].class == parameterType) return values;
    try {
      // Elements are parsed with the default-locale NumberFormat, so "12" gives a Long and "12.5"
      // a Double.
      if (Number[].class == parameterType) {
        Number[] valueO = new Number[values.length];
        for (int i = 0; i < valueO.length; i++) {
          valueO[i] = (Number) parseType(Number.class, values[i]);
        }
        return valueO;
      }
      if (Integer[].class == parameterType || int[].class == parameterType) {
        if (Integer[].class == parameterType) {
          Integer[] valueO = new Integer[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Integer) parseType(Integer.class, values[i]);
          }
          return valueO;
        }
        // For primitive arrays a blank or unparseable element parses to null and leaves the slot
        // at its default: {"1","","x"} gives [1,0,0], whereas Integer[] gives [1,null,null].
        int[] valueO = new int[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Integer val = (Integer) parseType(Integer.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Long[].class == parameterType || long[].class == parameterType) {
        if (Long[].class == parameterType) {
          Long[] valueO = new Long[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Long) parseType(Long.class, values[i]);
          }
          return valueO;
        }
        long[] valueO = new long[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Long val = (Long) parseType(Long.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Boolean[].class == parameterType || boolean[].class == parameterType) {
        if (Boolean[].class == parameterType) {
          Boolean[] valueO = new Boolean[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Boolean) parseType(Boolean.class, values[i]);
          }
          return valueO;
        }
        boolean[] valueO = new boolean[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Boolean val = (Boolean) parseType(Boolean.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Double[].class == parameterType || double[].class == parameterType) {
        if (Double[].class == parameterType) {
          Double[] valueO = new Double[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Double) parseType(Double.class, values[i]);
          }
          return valueO;
        }
        double[] valueO = new double[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Double val = (Double) parseType(Double.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Short[].class == parameterType || short[].class == parameterType) {
        if (Short[].class == parameterType) {
          Short[] valueO = new Short[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Short) parseType(Short.class, values[i]);
          }
          return valueO;
        }
        short[] valueO = new short[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Short val = (Short) parseType(Short.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Byte[].class == parameterType || byte[].class == parameterType) {
        if (Byte[].class == parameterType) {
          Byte[] valueO = new Byte[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Byte) parseType(Byte.class, values[i]);
          }
          return valueO;
        }
        byte[] valueO = new byte[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Byte val = (Byte) parseType(Byte.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Character[].class == parameterType || char[].class == parameterType) {
        if (Character[].class == parameterType) {
          Character[] valueO = new Character[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Character) parseType(Character.class, values[i]);
          }
          return valueO;
        }
        char[] valueO = new char[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Character val = (Character) parseType(Character.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      if (Float[].class == parameterType || float[].class == parameterType) {
        if (Float[].class == parameterType) {
          Float[] valueO = new Float[values.length];
          for (int i = 0; i < valueO.length; i++) {
            valueO[i] = (Float) parseType(Float.class, values[i]);
          }
          return valueO;
        }
        float[] valueO = new float[values.length];
        for (int i = 0; i < valueO.length; i++) {
          Float val = (Float) parseType(Float.class, values[i]);
          if (val != null) valueO[i] = val;
        }
        return valueO;
      }
      // Non-array targets take the first value, e.g. {"5","6"} for int gives 5; an empty array
      // falls back to the default.
      if (values.length > 0) return parseType(parameterType, values[0]);
      return getPrimitiveValue(parameterType);
    } catch (NumberFormatException e) {
      return getPrimitiveValue(parameterType);
    }
  }


  public static Object parseType(Class<?> parameterType, String value) {
    // Blank input yields the type's default, so "" becomes 0 for int but null for Integer or
    // String.
    if (!MyUtil.isNotBlank(value)) return getPrimitiveValue(parameterType);
    if (String.class == parameterType) {
      return value;
    }
    try {
      if (Number.class == parameterType) {
        // Parses a leading numeric prefix with the default-locale format, so the result may be a
        // Long or a Double.
        return DecimalFormat.getInstance().parse(value);
      } else if (int.class == parameterType || Integer.class == parameterType) {
        return Integer.valueOf(value);
      } else if (long.class == parameterType || Long.class == parameterType) {
        return Long.valueOf(value);
      } else if (boolean.class == parameterType || Boolean.class == parameterType) {
        // Any text other than a case-insensitive "true" becomes false.
        return Boolean.valueOf(value);
      } else if (double.class == parameterType || Double.class == parameterType) {
        return Double.valueOf(value);
      } else if (short.class == parameterType || Short.class == parameterType) {
        return Short.valueOf(value);
      } else if (byte.class == parameterType || Byte.class == parameterType) {
        return Byte.valueOf(value);
      } else if (float.class == parameterType || Float.class == parameterType) {
        return Float.valueOf(value);
      } else if (char.class == parameterType || Character.class == parameterType) {
        // Only the first character is kept: "abc" becomes 'a'; blank input never reaches this
        // line.
        return value.toCharArray()[0];
      }
    } catch (Exception e) {
      return getPrimitiveValue(parameterType);
    }

    // Reached for target types none of the branches handle, e.g. a Date field, which therefore
    // gets null.
    return null;
  }


  /**
   * Boolean maps to false and each numeric or char primitive to its zero; any primitive not
   * matched earlier falls through to 0d, and every wrapper or reference type gets null.
   */
  private static Object getPrimitiveValue(Class<?> parameterType) {
    if (parameterType.isPrimitive()) {
      if (boolean.class == parameterType) {
        return false;
      } else if (byte.class == parameterType) {
        return (byte) 0;
      } else if (short.class == parameterType) {
        return (short) 0;
      } else if (int.class == parameterType) {
        return 0;
      } else if (long.class == parameterType) {
        return 0L;
      } else if (char.class == parameterType) {
        return (char) 0;
      } else if (float.class == parameterType) {
        return 0f;
      } else {
        return 0d;
      }
    }
    return null;
  }

}
