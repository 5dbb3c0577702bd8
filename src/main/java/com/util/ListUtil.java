/*
 * Provides static helpers for Lists: array/list conversion, string splitting, paging, joining
 * values into text, multi-key sorting and filtering by a condition string. Values are read from
 * each element through a Pamera resolved from the list's first non-null element: a declared field
 * for ordinary objects, or Map.get with the name as key for Maps. getQueryListData sorts the list
 * in place when asked, then dispatches to helpers; "=", "!=", "in", "not_in", ">", "<", ">=" and
 * "<=" binary-search the list through twoQuery, whose Position state is advanced by equals,
 * greater or less and turned into an Index range by getValues. These searches assume the list is
 * ascending under compare, the same order sort produces. getEqualList and getNotEqualList collect
 * the second list's values into a Set and reuse the in/not_in path.
 */
package com.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * JAVA集合工具类
 * 功能：
 * 1、将数组转为集合；
 * 2、将集合转为数组；
 * 3、将字符串分割为列表，可设置分割的字符串集合（可以同时设置多个分割的字符串）；
 * 4、获取当前需要显示的页数据；
 * 5、获取两个列表相等的部分数据；
 * 6、获取两个列表不相等的部分数据；
 * 7、将List数据转换为String，可设置分割字符串及对应字段名；
 * 8、排序：可按多个字段对集合排序，每个字段可单独设置升序或降序；
 * 9、通过相应的查询条件，可获取List<T>集合中对应查询条件的数据；
 */
public final class ListUtil {

    /**
     * Method name looked up on Map elements so that a field name can be passed to it as a key.
     */
    private static final String GET = "get";
    /**
     * Returned by listToString when the list is rejected by MyUtil.isNotBlank.
     */
    private static final String NULLSTR = "";
    /**
     * 查询条件
     */
    public static final String EQUAL = "=";
    /**
     * These strings are matched literally by the switch in getQueryListData; ">=" and "<=" are
     * accepted there too, as literals with no constant.
     */
    public static final String NOT_EQUAL = "!=";
    public static final String LIKE = "like";
    public static final String NOT_LIKE = "not_like";
    public static final String IN = "in";
    public static final String NOT_IN = "not_in";
    public static final String GREATER = ">";
    public static final String LESS = "<";

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private ListUtil() {
    }

    /**
     * Array转为list
     *
     * @param array JAVA数组
     * @param <T> 泛型对象
     * @return list，数组为空时返回null
     */
    public static <T> List<T> arrayToList(T[] array) {
        // Stays null unless MyUtil.isNotBlank accepts the array, so callers must handle a null
        // result rather than an empty list.
        List<T> list = null;
        if (MyUtil.isNotBlank(array)) {
            list = new ArrayList<>(array.length);
            for (T t1 : array) {
                list.add(t1);
            }
        }
        return list;
    }

    /**
     * list转为Array
     *
     * @param list 集合
     * @param <T>  JAVA泛型类
     * @return JAVA泛型类T数组
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] listToArray(List<T> list) {
        T[] vals = null;
        if (MyUtil.isNotBlank(list)) {
            // 数组类型取全部非null值的共同父类
            Class<?> type = null;
            // The element type is the nearest superclass shared by the non-null elements: it
            // starts as the first one's class and walks up until each later element fits, e.g.
            // Integer then Long widens to Number. Only superclasses are walked, and the walk ends
            // at Object at the latest.
            for (T t : list) {
                if (t == null) {
                    continue;
                }
                if (type == null) {
                    type = t.getClass();
                }
                while (!type.isInstance(t)) {
                    type = type.getSuperclass();
                }
            }
            // Falls back to Object[] when every element is null; the array is created at the
            // list's exact size, so toArray fills it instead of allocating another.
            vals = list.toArray((T[]) Array.newInstance(type == null ? Object.class : type, list.size()));
        }
        return vals;
    }

    /**
     * 字符串分割为集合
     *
     * @param value  字符串
     * @param isMax  true为取分割结果最多的一种，false为依次按各分割字符串逐级分割
     * @param splits 分割字符串
     * @return 分割后形成的list
     */
    public static List<String> splitStr(String value, boolean isMax, String... splits) {
        // An empty list, never null, comes back when the text or the separators are rejected.
        List<String> values = new ArrayList<>();
        if (MyUtil.isNotBlank(value) && MyUtil.isNotBlank(splits)) {
            if (isMax) {
                setSplitValues(value, values, splits);
            } else {
                setSplitValues(value, values, 0, splits);
            }
        }
        return values;
    }

    //获取最大拆分数据
    private static void setSplitValues(String strtxt, List<String> values, String... splits) {
        // Splits the whole text once per separator and keeps the result with the most pieces.
        // Pattern.quote makes each separator literal, so "." or "|" are not treated as regex.
        // Trailing empty pieces are dropped by String.split.
        List<String[]> splitMax = new ArrayList<>(splits.length);
        for (String split : splits) {
            splitMax.add(strtxt.split(Pattern.quote(split)));
        }
        // Orders results by piece count, descending; List.sort is stable, so on a tie the earlier
        // separator wins, e.g. "a,b;c" with "," and ";" yields [a, b;c] from ",".
        splitMax.sort(new Comparator<String[]>() {
            @Override
            public int compare(String[] o1, String[] o2) {
                return o1.length > o2.length ? -1 : o1.length == o2.length ? 0 : 1;
            }
        });
        if (splitMax.size() > 0) {
            values.addAll(Arrays.asList(splitMax.get(0)));
        }
    }

    //设置拆分数据
    private static void setSplitValues(String strtxt, List<String> values, int index, String[] splits) {
        // index becomes the 1-based position of the separator applied at this depth. Each piece is
        // split by the next separator, and only the last separator adds leaves to values. E.g.
        // "a,b;c,d" with {";", ","}: ";" gives "a,b" and "c,d", then "," gives a, b, c, d in
        // order.
        index++;
        if (index == splits.length) {
            for (String val : strtxt.split(Pattern.quote(splits[index - 1]))) {
                values.add(val);
            }
            return;
        }
        String[] vals = strtxt.split(Pattern.quote(splits[index - 1]));
        for (String val : vals) {
            setSplitValues(val, values, index, splits);
        }
    }

    /**
     * 获取当前页面 需要的数据
     *
     * @param lstData  列表数据
     * @param pageNo   当前页面
     * @param pageSize 页面大小
     * @param <T>      泛型实体类
     * @return 当前页面需要显示的数据
     */
    public static <T> List<T> getPageListData(List<T> lstData, Integer pageNo, Integer pageSize) {
        if (MyUtil.isNotBlank(lstData) && pageNo != null && pageSize != null) {
            int startIndex, endIndex, curpage, total;
            // pageNo is 1-based and must be at least 1: a lower value makes startIndex negative,
            // and subList then throws. E.g. 25 items, pageSize 10, pageNo 3 gives 20..25, five
            // items; pageNo 5 clamps the start to 25 and gives an empty page.
            curpage = pageNo - 1;
            total = lstData.size();
            startIndex = curpage * pageSize;
            if (startIndex > total) {
                startIndex = total;
            }
            endIndex = startIndex + pageSize;
            if (endIndex > total) {
                endIndex = total;
            }
            // Copies the range so the result is not a view backed by the caller's list.
            return new ArrayList<>(lstData.subList(startIndex, endIndex));
        }
        // With a null page number or size, the caller's own list is returned, not a copy.
        return lstData;
    }

    /**
     * 获取两个集合中相等部分数据
     *
     * @param main     数据变更集合
     * @param sub      比较数据集合（必须为List）
     * @param mainName 数据变更集合字段名，空则为数据本身
     * @param subName  比较数据集合字段名，空则为数据本身
     * @param isSort   是否先排序
     * @param <T>      数据变更集合数据类型泛型实体类
     * @return 相等部分数据的集合
     */
    public static <T> List<T> getEqualList(List<T> main, Object sub, String mainName, String subName, boolean isSort) throws Exception {
        // A non-List sub gives an empty result; otherwise the path is an "in" query on main.
        if (MyUtil.isNotBlank(main) && (sub instanceof List)) {
            return getEqualOrNotEqualList(main, (List) sub, mainName, subName, true, isSort);
        }
        return new ArrayList(0);
    }

    /**
     * 获取两个集合中相等或不相等部分数据
     *
     * @param lstData  数据变更集合
     * @param subDatas 比较数据集合
     * @param mainName 数据变更集合字段名，空则为数据本身
     * @param subName  比较数据集合字段名，空则为数据本身
     * @param isEqual  true为相等，false为不相等
     * @param isSort   是否先排序
     * @param <T>      通用数据对象
     * @return 相等或不相等部分数据的集合
     * @throws IllegalAccessException 数据类型异常
     * @throws NoSuchFieldException   无当前字段异常
     * @throws NoSuchMethodException  无当前方法异常
     */
    private static <T> List<T> getEqualOrNotEqualList(List<T> lstData, List subDatas, String mainName, String subName, boolean isEqual, boolean isSort) throws Exception {
        Object o;
        Pamera pamera = null;
        // Collects the compared values once. The LinkedHashSet drops duplicates and keeps
        // first-seen order, and null elements of subDatas add a null value.
        Set<Object> datas = new LinkedHashSet<>(subDatas.size());
        if (subName != null && !subDatas.isEmpty()) {
            // Resolved from subDatas' first non-null element; if every element is null, getT
            // throws and the exception reaches the caller.
            pamera = getPamera(subDatas, subName);
        }
        for (Object data : subDatas) {
            o = data;
            if (data != null && subName != null) {
                // For Map elements, subName is passed to Map.get as the key; for other objects,
                // the matching field is read directly.
                o = pamera.isObj ? pamera.field.get(data) : pamera.method.invoke(data, subName);
            }
            datas.add(o);
        }
        // mainName is applied to lstData. The "in"/"not_in" search binary-searches lstData, so it
        // must already be ascending by that value under compare unless isSort is true. With isSort
        // true, lstData is re-ordered in place.
        return getQueryListData(lstData, mainName, isEqual ? IN : NOT_IN, datas, isSort);
    }

    /**
     * 获取两个集合中不相等部分数据
     *
     * @param main     数据变更集合
     * @param sub      比较数据集合，不为List时直接返回main
     * @param mainName 数据变更集合字段名，空则为数据本身
     * @param subName  比较数据集合字段名，空则为数据本身
     * @param isSort   是否先排序
     * @param <T>      数据变更集合数据类型泛型实体类
     * @return 不相等部分数据的集合
     */
    public static <T> List<T> getNotEqualList(List<T> main, Object sub, String mainName, String subName, boolean isSort) throws Exception {
        if (MyUtil.isNotBlank(main)) {
            // When sub is not a List, main itself is returned, not a copy.
            if(!(sub instanceof List)){//特殊处理
                return main;
            }
            if (sub instanceof List) {
                return getEqualOrNotEqualList(main, (List) sub, mainName, subName, false, isSort);
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * List数据转为字符串
     *
     * @param listStr   集合数据
     * @param fieldName 字段名
     * @param split     分割字符串
     * @return 分割后的数据形成的分割类型字符串
     * @throws IllegalAccessException 数据类型异常
     * @throws NoSuchFieldException   无当前字段异常
     * @throws NoSuchMethodException  无当前方法异常
     */
    public static <T> String listToString(List<T> listStr, String fieldName, String split) throws Exception {
        if (!MyUtil.isNotBlank(listStr)) {
            return NULLSTR;
        }
        Object data;
        // The initial capacity is the element count, only a sizing hint for the text.
        StringBuilder builder = new StringBuilder(listStr.size());
        Pamera pamera = null;
        if (fieldName != null) {
            pamera = getPamera(listStr, fieldName);
        }
        for (T t : listStr) {
            data = t;
            if (fieldName != null) {
                // Null elements stay null; otherwise the named field or the Map entry for
                // fieldName is read.
                data = data == null ? null : pamera.isObj ? pamera.field.get(data) : pamera.method.invoke(data, fieldName);
            }
            // Values that MyUtil.isNotBlank rejects add neither text nor a separator.
            if (MyUtil.isNotBlank(data)) {
                builder.append(data.toString() + split);
            }
        }
        // Drops the last appended character when there is any text; with a one-character split
        // this removes the trailing separator, e.g. "a,b," becomes "a,b".
        if (builder.length() > 0 && split.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return MyUtil.replaceAllStr(builder.toString(), split);
    }

    /**
     * list排序
     *
     * @param lstData   排序数据集合
     * @param fieldName 排序字段名，空则为数据本身
     * @param isAscs    true为升序，false为降序；与fieldName一一对应，缺少的默认true
     * @param <T>       数据变更集合数据类型泛型实体类
     * @throws IllegalAccessException 数据类型异常
     * @throws NoSuchFieldException   无当前字段异常
     * @throws NoSuchMethodException  无当前方法异常
     */
    public static <T> void sort(final List<T> lstData, String[] fieldName, boolean... isAscs) throws Exception {

        if (!MyUtil.isNotBlank(lstData)) {
            return;
        }
        // With no direction flags given, sorting is ascending.
        if (!MyUtil.isNotBlank(isAscs)) {
            isAscs = new boolean[]{true};
        }
        // Insertion order makes the first field name the primary key, the second the tie-breaker,
        // and so on. Pamera keys compare by identity, so each field name gets its own entry even
        // when a name repeats.
        final Map<Pamera, Map<String, Boolean>> pameras = new LinkedHashMap<>();
        if (MyUtil.isNotBlank(fieldName)) {
            boolean[] realSort = new boolean[fieldName.length];
            for (int i = 0; i < fieldName.length; i++) {
                // Missing flags default to ascending, e.g. fields {"a","b","c"} with isAscs
                // {false} become {false, true, true}.
                realSort[i] = isAscs.length <= i ? true : isAscs[i];
                Map<String, Boolean> val = new HashMap<>(1);
                val.put(fieldName[i], realSort[i]);
                // Field lookup happens before sorting; a missing field, or a list of only nulls,
                // throws here and leaves the list untouched.
                pameras.put(getPamera(lstData, fieldName[i]), val);
            }
            isAscs = realSort;
        }
        // The first direction applies when every key compares equal, and to whole-element
        // comparison when no field names are given.
        final boolean fristSort = isAscs[0];
        // List.sort is stable, so elements equal on every key keep their relative order.
        lstData.sort(new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                try {
                    int compare = 0;
                    boolean isAsc = fristSort;
                    if (pameras.size() != 0) {
                        Object data1, data2;
                        //按字段顺序比较，第一个不相等的字段决定结果
                        outer:
                        for (Map.Entry<Pamera, Map<String, Boolean>> pms : pameras.entrySet()) {
                            for (Map.Entry<String, Boolean> pm : pms.getValue().entrySet()) {
                                // A null element yields a null value, which compare orders before
                                // every non-null value.
                                data1 = o1 == null ? null : pms.getKey().isObj ? pms.getKey().field.get(o1) : pms.getKey().method.invoke(o1, pm.getKey());
                                data2 = o2 == null ? null : pms.getKey().isObj ? pms.getKey().field.get(o2) : pms.getKey().method.invoke(o2, pm.getKey());
                                compare = ListUtil.compare(data1, data2);
                                if (compare != 0) {
                                    // The field that first differs decides both the order and its
                                    // direction.
                                    isAsc = pm.getValue();
                                    break outer;
                                }
                            }
                        }
                    } else {
                        compare = ListUtil.compare(o1, o2);
                    }
                    if (isAsc) {
                        return compare;
                    } else {
                        return -compare;
                    }
                } catch (Exception e) {
                    // Any reflection failure on a pair makes them compare equal instead of
                    // aborting the sort.
                    return 0;
                }
            }

        });
    }

    /**
     * 获取list查询方法
     *
     * @param lstData   数据变更集合
     * @param fieldName 字段名
     * @param condition 查询条件
     * @param value     查询值
     * @param isSort    是否排序
     * @param <T>       T对象
     * @return 处理之后的T对象集合
     * @throws Exception 异常
     */
    public static <T> List<T> getQueryListData(List<T> lstData, String fieldName, String condition, Object value, boolean isSort) throws Exception {
        // A list or condition rejected by MyUtil.isNotBlank is returned unchanged, the same
        // instance.
        if (MyUtil.isNotBlank(lstData) && MyUtil.isNotBlank(condition)) {
            if (isSort) {
                // Sorts ascending, in place, by the queried field or by the element itself. Every
                // condition except like/not_like binary-searches and relies on this order.
                sort(lstData, fieldName == null ? null : new String[]{fieldName});
            }
            //查询条件
            Position position = new Position();
            switch (condition) {
                case EQUAL:
                    return getEqOrNotEqData(position, lstData, fieldName, value, true);
                case NOT_EQUAL:
                    return getEqOrNotEqData(position, lstData, fieldName, value, false);
                case LIKE:
                    return getLikeOrNotLike(lstData, fieldName, value, true);
                case NOT_LIKE:
                    return getLikeOrNotLike(lstData, fieldName, value, false);
                case IN:
                    return getInOrNotInData(position, lstData, fieldName, value, true);
                case NOT_IN:
                    return getInOrNotInData(position, lstData, fieldName, value, false);
                case GREATER:
                    return getGreaterOrLess(position, lstData, fieldName, value, false, true);
                case LESS:
                    return getGreaterOrLess(position, lstData, fieldName, value, false, false);
                case ">=":
                    return getGreaterOrLess(position, lstData, fieldName, value, true, true);
                case "<=":
                    return getGreaterOrLess(position, lstData, fieldName, value, true, false);
                default:
                    // Any other condition string throws, so a typo fails loudly instead of
                    // returning data.
                    throw new RuntimeException("未找到查询对应条件，请查看本类的查询条件！");
            }
        }
        return lstData;
    }

    /**
     * 相等或不相等
     *
     * @param lstData   查询数据集合
     * @param fieldName 字段名
     * @param value     查询值
     * @param <T>       查询泛型
     * @return 相等或不相等数据集合
     */
    private static <T> List<T> getEqOrNotEqData(Position position, List<T> lstData, String fieldName, Object value, boolean isEqual) {
        int size = lstData.size();
        // Code 0 selects equality search; end starts at size, so the first probe is the middle
        // element.
        position.init((byte) 0, size, true);//默认初始化
        Index index = twoQuery(position, lstData, fieldName, value);
        if (isEqual) {
            // A miss gives Index(0, 0), so "=" returns an empty list and "!=" returns the whole
            // list.
            return new ArrayList<>(lstData.subList(index.start, index.end));
        } else {
            // Keeps everything outside the matched block, e.g. size 6 with matches at 2..4 gives
            // elements 0..2 and 4..6.
            List<T> datas = new ArrayList<>(size - (index.end - index.start));
            datas.addAll(lstData.subList(0, index.start));//0-start(不包含)
            datas.addAll(lstData.subList(index.end, size));//end-size
            return datas;
        }
    }

    /**
     * in查询条件、not in查询条件
     *
     * @param lstData   所有当前查询数据
     * @param fieldName 字段名
     * @param value     数据集合
     * @param isIn      true为in，false为not in
     * @param <T>       查询数据类型泛型
     * @return 符合in或not in条件的数据集合
     */
    private static <T> List<T> getInOrNotInData(Position position, List<T> lstData, String fieldName, Object value, boolean isIn) {
        // A null value has no Set to search, so "in" acts as "= null" and "not_in" as "!= null".
        if (value == null) {//如果为NULL，则按相等或不相等处理
            return getEqOrNotEqData(position, lstData, fieldName, value, isIn);
        }
        /*
         * 对set中的每个值在lstData中进行二分查找，记录找到的位置
         */
        List<T> values = new ArrayList<>(128);
        // Only a Set is searched; any other non-null value yields an empty list for both "in" and
        // "not_in".
        if (value instanceof Set) {//只处理Set集合
            int size = lstData.size();
            Set vals = (Set) value;
            List<Index> indexs = new ArrayList<>(vals.size());
            // Each value gets its own binary search with a freshly initialised Position. A value
            // that is not found contributes Index(0, 0), which adds nothing.
            for (Object val : vals) {//二次查找
                position.init((byte) 0, size, true);//默认初始化
                Index index = twoQuery(position, lstData, fieldName, val);
                indexs.add(index);
            }
            // For "not_in", the found ranges are merged and complemented. E.g. size 10 with ranges
            // (0,0), (2,4), (6,7) gives (0,0), (0,2), (4,6), (7,10).
            if (!isIn) {//not in时取找到位置以外的部分
                indexs = mergerIndex(indexs, size);
            }
            // For "in", blocks are appended in the Set's iteration order, not in list order.
            for (Index index : indexs) {
                values.addAll(lstData.subList(index.start, index.end));
            }
        }
        return values;
    }

    /**
     * 大于或小于符号查询数据
     *
     * @param position 统一查询返回符号
     * @param lstData  所有当前查询数据数据
     * @param fieldName  字段
     * @param value    查询数据
     * @param isEffect 是否包含相等
     * @param isGt     是否为大于号
     * @param <T>      查询数据类型泛型
     * @return 处理之后的查询数据对象集合
     */
    private static <T> List<T> getGreaterOrLess(Position position, List<T> lstData, String fieldName, Object value, boolean isEffect, boolean isGt) {
        // Code 1 searches for the first element above value and code 2 for the last below it;
        // isEffect lets equal elements count, giving ">=" and "<=".
        position.init(isGt ? (byte) 1 : (byte) 2, lstData.size(), isEffect);//默认初始化
        Index index = twoQuery(position, lstData, fieldName, value);
        // The range is copied into a new list, so the result does not depend on later changes to
        // lstData.
        return new ArrayList<>(lstData.subList(index.start, index.end));
    }

    /**
     * like、not like查询条件
     *
     * @param lstData   所有当前查询数据
     * @param fieldName 字段名
     * @param value     查询值
     * @param <T>       查询数据
     * @return 查询的数据集合
     */
    private static <T> List<T> getLikeOrNotLike(final List<T> lstData, String fieldName, Object value, boolean isContain) {
        // This is a linear scan that needs no sorting; any reflection failure returns an empty
        // list instead of throwing.
        try {
            List<T> values = new ArrayList<>(128);
            Pamera pamera = null;
            if (fieldName != null) {
                pamera = getPamera(lstData, fieldName);
            }
            for (T t : lstData) {
                if (fieldName == null) {
                    // A null element matches only a null value, through pdStrContainVal.
                    if (t == null) {//空数据
                        if (isContain) {
                            if (pdStrContainVal(t, value)) {
                                values.add(t);
                            }
                        } else {
                            if (!pdStrContainVal(t, value)) {
                                values.add(t);
                            }
                        }
                    } else {
                        if (isContain) {
                            if (pdStrContainVal(t, value)) {
                                values.add(t);
                            }
                        } else {
                            if (!pdStrContainVal(t, value)) {
                                values.add(t);
                            }
                        }
                    }
                } else {
                    // Reads the field or Map entry; a null element is treated as a null value.
                    Object data = t == null ? null : (pamera.isObj ? pamera.field.get(t) : pamera.method.invoke(t, fieldName));
                    if (isContain) {
                        if (pdStrContainVal(data, value)) {
                            values.add(t);
                        }
                    } else {
                        if (!pdStrContainVal(data, value)) {
                            values.add(t);
                        }
                    }
                }
            }
            return values;
        } catch (Exception e) {
            return new ArrayList<>(0);
        }
    }

    //判断值是否包含
    private static boolean pdStrContainVal(Object val1, Object val2) {
        // Two nulls count as containing each other; a null on one side only never matches.
        if (val1 == null) {
            if (val2 == null) {//两个都为空的情况下
                return true;
            } else {
                return false;
            }
        } else {//val1不为空，val2如果为空，则不包含，否则判断是否包含
            if (val2 == null) {
                return false;
            }
            // Substring test on the toString forms, e.g. 12345 contains 234.
            return val1.toString().contains(val2.toString());
        }
    }

    /**
     * 对查询数据集合进行二分法查找
     *
     * @param lstData   所有当前查询数据
     * @param fieldName 字段名
     * @param value     查询数据的查询数据
     * @param <T>       当前查询的泛型对象数据
     * @return 包含查询的开始和结束的对象，未找到时为(0, 0)
     */
    private static <T> Index twoQuery(Position position, List<T> lstData, String fieldName, Object value) {
        // A list rejected by MyUtil.isNotBlank, a reflection failure or a miss gives the empty
        // range Index(0, 0). The step methods signal a miss by throwing NullPointerException,
        // which the catch below turns into that range.
        if (MyUtil.isNotBlank(lstData)) {
            int size = lstData.size();
            try {
                Object data;
                Pamera pamera = null;
                if (fieldName != null) {//如果关键字为NUll，则属于数据本身比较
                    pamera = getPamera(lstData, fieldName);
                }
                // Each pass probes one element and hands it to getQueryVal, which moves the bounds
                // and returns true once the range is settled.
                do {
                    switch (position.close) {
                        // Backward scan: start is walked down one element at a time to find the
                        // first qualifying element.
                        case -1://开始符已关闭，由开始位置向前移动
                            if (position.start < 0) {
                                position.start = 0;
                            }
                            position.cur = position.start;
                            break;
                        case -2://末尾符已经关闭，由末尾位置向后移动
                            // Forward scan: end is walked up one element at a time and clamped to
                            // the last index.
                            if (position.end >= size) {
                                position.end = size - 1;
                            }
                            position.cur = position.end;//方便统一处理，先把cur统一起来
                            break;
                        default:
                            // Bisects the window; computing start + (end - start) / 2 avoids
                            // overflowing start + end.
                            position.cur = ((position.end - position.start) >> 1) + position.start;
                            break;
                    }
                    // Reads the element at cur; the field or Map value is then compared instead
                    // when a name is given.
                    data = lstData.get(position.cur);
                    if (fieldName != null) {//如果关键字为NUll，则属于数据本身比较
                        data = data == null ? null : (pamera.isObj ? pamera.field.get(data) : pamera.method.invoke(data, fieldName));
                    }
                } while (!getQueryVal(position, value, data, size));
                return getValues(lstData, position);
            } catch (Exception e) {
                return new Index(0, 0);
            }
        }
        return new Index(0, 0);
    }

    /**
     * 根据查询位置返回对应的索引范围
     *
     * @param datas 返回数据集合
     * @param <T> 泛型
     * @return 对应的索引范围
     */
    private static <T> Index getValues(List<T> datas, Position position) {
        int size;
        // Turns the settled Position into a half-open range: start is inclusive and end is
        // exclusive.
        switch (position.code) {
            case 1://是从开始到结尾
                size = datas.size();
                // For ">=", the backward scan left start on the first match; otherwise end holds
                // the first element above value.
                if (position.close == -1) {
                    return new Index(position.start, size);
                } else {
                    return new Index(position.end, size);
                }
            case 2://是从结尾到开始
                // For "<" and "<=", end is inclusive here, so it is moved past the last qualifying
                // element.
                position.end += 1;
                if (position.close == -2) {
                    return new Index(0, position.end);
                } else {
                    // For "<" without a forward scan, start is the last element below value, so
                    // start + 1 is the exclusive end.
                    position.start++;//如果不能相等的情况position.start需要+{1}
                    return new Index(0, position.start);
                }
            default:
                // For "=", end was the last match, inclusive. E.g. value 2 in [1,2,2,2,3] ends
                // with start 1 and end 3, giving Index(1, 4).
                position.end += 1;
                return new Index(position.start, position.end);//end为不包含的位置，所以+1
        }
    }

    /**
     * 最主要的数据重置，统一处理
     * =、大于、小于都是有三种情况：
     * 1、相等；
     * 2、小于中间数；
     * 3、大于中间数；
     *
     * @param position {byte(开始关闭)，int(开始位置，默认为0)，int(末尾位置，lstData默认为size)，int(当前位置，默认为0)}
     * @param value    值
     * @param data     数据
     * @return true为查找结束
     */
    private static boolean getQueryVal(Position position, Object value, Object data, int size) {
        // index is the window width before this step; the step methods treat a width below 2 or 3
        // as "no midpoint left".
        int index = position.end - position.start;
        // The sign is for value relative to data: negative means value is below the probed
        // element.
        int compare = compare(value, data);
        if (position.code == 0) {
            return equals(position, compare, index, size);
        } else if (position.code == 1) {
            return greater(position, compare, index, size);//大于的情况
        } else {
            return less(position, compare, index, size);//小于的情况
        }
    }

    //=的查找处理
    private static boolean equals(Position position, int compare, int index, int size) {
        int val;
        // The first hit switches to a backward scan (close -1) to find the leftmost match. When
        // start runs past the first match, the search switches to a forward scan (close -2) from
        // the known match to find the rightmost one.
        if (compare == 0) {
            if (position.close == -1) {//由当前位置向开始
                val = position.start - 1;
                if (val < 0) {//如果小于0，直接把0关闭
                    position.start = 0;
                    // The first element matches, so no leftmost search is left; the search jumps
                    // straight to the forward scan.
                    position.close = -2;//关闭标识直接置为-2
                } else {
                    position.start = val;
                }
                return false;
            } else if (position.close == -2) {//由当前位置向末尾
                val = position.end + 1;
                if (val >= size) {
                    // The last element still matches, so it becomes the inclusive end.
                    position.end = size - 1;//末尾置为size-1
                    return true;
                }
                position.end = val;
                return false;
            } else {
                return setValue(position, (byte) -1, position.cur, position.cur, true);
            }
        } else if (compare < 0) {//小于中间数
            if (position.close == -2) {
                // During the forward scan, an element above value means the previous element was
                // the last match.
                position.end -= 1;
                return true;
            } else {//设置结束位置
                position.end = position.cur;
                if (index < 2) {//如果小于2，则此时已经确定不能找到对应的数据
                    // The window can no longer split and value lies below it, so there is no
                    // match.
                    throw new NullPointerException("二分查找结束，未找到数据！");
                }
                return false;
            }
        } else {//大于中间数
            if (position.close == -1) {//开始位置已确定，转为向末尾查找
                // start stood on an element below value, so start + 1 is the first match. end is
                // moved one past the known match so the forward scan reads its neighbour.
                val = position.start + 1;
                position.start = val;
                position.end += 1;
                position.close = -2;
                return false;
            }
            position.start = position.cur;
            // The window can no longer split and value lies above it, so there is no match.
            if (index < 3) {
                throw new NullPointerException("二分查找结束，未找到数据！");
            }
            return false;
        }
    }

    //>的查找处理
    private static boolean greater(Position position, int compare, int index, int size) {
        int val;
        // ">=" branch: a hit starts a backward scan for the first element equal to value.
        if (position.isEqual) {//如果可以相等的情况
            if (compare == 0) {
                if (position.close == -1) {//由当前位置向开始
                    val = position.start - 1;
                    if (val < 0) {//如果小于0，直接把0关闭
                        position.start = 0;
                        return true;
                    }
                    position.start = val;
                    return false;
                }
                return setValue(position, (byte) -1, position.cur, position.cur, true);
            } else if (compare < 0) {//小于中间数
                position.end = position.cur;
                if (index < 2) {
                    return true;
                }
                return false;
            } else {//大于中间数
                // The backward scan stepped onto an element below value, so the element after it
                // is the first qualifying one.
                if (position.close == -1) {
                    val = position.start + 1;
                    position.start = val;
                    return true;
                }
                position.start = position.cur;
                // start is on the last element and that element is still below value, so nothing
                // qualifies.
                if (position.start == size - 1) {
                    throw new NullPointerException("二分查找结束，未找到数据！");
                }
                if (index < 3) {
                    return true;
                }
                return false;
            }
        } else {//不能相等的情况
            // ">" branch: a hit starts a forward scan past the run of equal elements, and the
            // first larger element ends it.
            if (compare == 0) {
                if (position.close == -2) {//由当前位置向末尾
                    position.end += 1;
                    if (position.end >= size) {
                        // Every element from the hit to the end equals value, so nothing is
                        // greater.
                        throw new NullPointerException("二分查找结束，未找到数据！");
                    }
                    return false;
                }
                return setValue(position, (byte) -2, position.cur, position.cur, false);
            } else if (compare < 0) {//小于中间数
                if (position.close == -2) {
                    return true;
                }
                // The bisect narrows toward the first element above value; when the window is
                // spent, end holds it.
                position.end = position.cur;
                if (index < 2) {
                    return true;
                }
                return false;
            } else {//大于中间数
                position.start = position.cur;
                if (position.start == size - 1) {
                    throw new NullPointerException("二分查找结束，未找到数据！");
                }
                if (index < 3) {
                    return true;
                }
                return false;
            }
        }
    }

    //<的查找处理
    private static boolean less(Position position, int compare, int index, int size) {
        int val;
        // "<=" branch: a hit starts a forward scan to the last element equal to value, which
        // becomes the inclusive end.
        if (position.isEqual) {//如果可以相等的情况
            if (compare == 0) {
                if (position.close == -2) {
                    position.end += 1;
                    if (position.end >= size) {
                        position.end = size - 1;
                        return true;
                    }
                    return false;
                }
                return setValue(position, (byte) -2, position.cur, position.cur, false);
            } else if (compare < 0) {//小于中间数
                if (position.close == -2) {
                    position.end -= 1;
                    return true;
                }
                position.end = position.cur;
                // value lies below the first element, so nothing is at or below it.
                if (position.end == 0) {
                    throw new NullPointerException("二分查找结束，未找到数据！");
                }
                if (index < 2) {//如果小于2，则此时已经确定查找结束
                    return true;
                }
                return false;
            } else {//大于中间数
                position.start = position.cur;
                if (index < 3) {
                    return true;
                }
                return false;
            }
        } else {//不能相等的情况
            // "<" branch: a hit starts a backward scan to the last element strictly below value.
            if (compare == 0) {
                if (position.close == -1) {//由当前位置向开始
                    val = position.start - 1;
                    if (val < 0) {//当前start为0，则没有小于的数据
                        // The first element equals value, so nothing is strictly below it.
                        throw new NullPointerException("二分查找结束，未找到数据！");
                    }
                    position.start = val;
                    return false;
                }
                return setValue(position, (byte) -1, position.cur, position.cur, true);
            } else if (compare < 0) {//小于中间数
                position.end = position.cur;
                if (position.end == 0) {
                    throw new NullPointerException("二分查找结束，未找到数据！");
                }
                if (index < 2) {
                    return true;
                }
                return false;
            } else {//大于中间数
                if (position.close == -1) {
                    // The backward scan reached an element below value; getValues adds one to
                    // start to make it the exclusive end.
                    return true;
                }
                position.start = position.cur;
                if (index < 3) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * 设置类对象参数并返回
     *
     * @param position {对象}
     * @param close    关闭阀标识
     * @param start    开始对象
     * @param end      结尾对象
     * @param isStart  true为开始位置减1，false为结尾位置加1
     * @return 始终为false
     */
    private static boolean setValue(Position position, byte close, int start, int end, boolean isStart) {
        // Marks the hit position as both bounds and sets the scan direction, then steps start back
        // or end forward so the next pass reads the neighbour. It returns false, so the loop keeps
        // going.
        position.setValue(close, start, end);
        if (isStart) {
            position.start -= 1;
        } else {
            position.end += 1;
        }
        return false;
    }

    /**
     * 比较两个对象大小
     * if o1>o2  return 1 ;
     * if o1<o2  return -1 ;
     * if o1=o2  return 0 ;
     *
     * @param o1 对象1
     * @param o2 对象2
     * @return 比较结果
     */
    @SuppressWarnings("unchecked")
    private static int compare(Object o1, Object o2) {
        if (o1 instanceof Number && o2 instanceof Number) {//数字比较的情况
            // Two Longs compare as long, so values beyond double precision stay distinct; other
            // number pairs go through double, so Integer 3 and Double 3.0 compare equal.
            if ((o1.getClass() == Long.class || o1.getClass() == long.class) && o2 instanceof Long) {//都为Long时按long比较
                return Long.valueOf(((Number) o1).longValue()).compareTo(Long.valueOf(((Number) o2).longValue()));
            } else {
                return Double.valueOf(((Number) o1).doubleValue()).compareTo(((Number) o2).doubleValue());
            }
        } else {
            // Null comes before everything, and two nulls are equal.
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            } else if (o2 == null) {
                return 1;
            } else {
                /*
                 * 先比较字符串长度，长度相同再按字典序比较
                 */
                String v1 = o1.toString();
                String v2 = o2.toString();
                // Shorter text comes first, so "9" < "10" and "b" < "aa"; only equal lengths use
                // String.compareTo. A Number and a non-number meet here too, so 5 and "5" compare
                // equal.
                return v1.length() > v2.length() ? 1 : v1.length() < v2.length() ? -1 : v1.compareTo(v2);
            }
        }
    }

    //取集合中第一个不为null的值用于获取反射等信息，如果里面全部为NULL，抛出异常
    private static <T> T getT(List<T> ts) throws IllegalAccessException {
        // Reflection is resolved from this one element, so every other element is expected to
        // share its shape.
        for (T t : ts) {
            if (t != null) {
                return t;
            }
        }
        // This checked exception propagates from sort, listToString and getEqualList, but is
        // swallowed by twoQuery and getLikeOrNotLike.
        throw new IllegalAccessException("集合中所有值皆为NULL，请检查集合列表！");
    }

    /**
     * 获取属性或方法
     * @param lstData       数据集合
     * @param fieldName     字段名
     * @param <T>           泛型实体类
     * @return 字段（实体类）或get方法（Map）的反射封装
     * @throws Exception 集合中全为null或无当前字段
     */
    private static <T> Pamera getPamera(List<T> lstData, String fieldName) throws Exception {
        Pamera pamera = new Pamera();
        T val = getT(lstData);
        // Map elements use the runtime class's public get(Object) method, with fieldName passed as
        // the key at call time; the name is never checked against the Map.
        if (val instanceof Map) {
            pamera.method = val.getClass().getMethod(GET, Object.class);
            pamera.isObj = false;
        } else {
            // The first field whose name matches wins; it is made accessible so private fields can
            // be read.
            List<Field> allField = MyUtil.getAllField(val.getClass());
            for (Field field : allField) {
                if (field.getName().equals(fieldName)) {
                    pamera.field = field;
                    pamera.field.setAccessible(true);
                    pamera.isObj = true;
                    break;
                }
            }
            if (pamera.field == null) {
                throw new NoSuchFieldException(fieldName);
            }
        }
        return pamera;
    }

    /**
     * 合并相连的Index（并排序），再求其补集
     *
     * @param indexs 需要合并的数据
     * @param maxSize  数据最大大小
     * @return 合并后索引之外的索引
     */
    private static List<Index> mergerIndex(List<Index> indexs, int maxSize) {
        int size = indexs.size();
        // With no ranges, the complement is the whole list; this also makes "not_in" with an empty
        // Set return everything.
        if (size == 0) {
            //没有索引时补集为全部
            indexs.add(new Index(0, maxSize));
            return indexs;
        }
        int cur = 0;
        Index curIndex, nextIndex;
        List<Index> datas = new ArrayList<>(128);
        //按照start进行排序
        try {
            // Sorts the Index list through this class's reflective sort on the field named
            // "start", so that field's name must stay as it is.
            sort(indexs, new String[]{"start"}, true);
        } catch (Exception e) {
            return indexs;
        }
        // Overlapping or touching neighbours are merged into the next slot, so chains collapse,
        // e.g. (1,3), (3,5), (6,8) becomes (1,5), (6,8).
        for (; ; ) {
            if (cur + 1 < size) {
                curIndex = indexs.get(cur);
                nextIndex = indexs.get(cur + 1);
                if (curIndex.end >= nextIndex.start) {
                    //相连的情况设置新对象到集合
                    Index index = new Index(curIndex.start, Math.max(curIndex.end, nextIndex.end));
                    indexs.set(cur + 1, index);
                } else {
                    datas.add(curIndex);
                }
            } else {
                // The last slot, which may hold a merged range, is added once no neighbour is
                // left.
                datas.add(indexs.get(size - 1));
                break;
            }
            cur++;
        }
        return getNotIndexs(datas, maxSize);
    }

    /**
     * 获取不相等（相对于所有）Index
     *
     * @param indexs   需要合并的数据
     * @param maxSize  数据最大大小
     * @return 入参indexs所有index对于数据集合的非索引，即求整体差
     */
    private static List<Index> getNotIndexs(List<Index> indexs, int maxSize) {
        int size = indexs.size();
        if (size == 0) {
            return indexs;
        }
        int cur = 0;
        Index curIndex;
        List<Index> datas = new ArrayList<>(indexs.size() + 1);
        // Emits the gap before each range and then the tail, e.g. (1,5), (6,8) with maxSize 10
        // gives (0,1), (5,6), (8,10); empty gaps produce empty sublists.
        while (cur < size) {
            curIndex = indexs.get(cur);
            if (cur == 0) {
                datas.add(new Index(0, curIndex.start));
            } else {
                datas.add(new Index(indexs.get(cur - 1).end, curIndex.start));
            }
            cur++;
        }
        datas.add(new Index(indexs.get(size - 1).end, maxSize));
        return datas;
    }

    //===============================================================================
    //* 存放posn信息的对象   主要用于二分法去存取临时数据*
    //===============================================================================

    /**
     * 统一存放posn的类对象
     */
    private static class Position {
        /**
         * Probe index set by twoQuery on each pass.
         */
        private int cur;//在start和end中间的对象
        /**
         * Lower bound; during a backward scan, it is the element being stepped down.
         */
        private int start;//开始对象
        /**
         * Upper bound, exclusive while bisecting; during a forward scan, it is the element being
         * stepped up.
         */
        private int end;//末尾对象
        /**
         * 0 for equality, 1 for greater-than, 2 for less-than; it chooses the step method and
         * getValues' branch.
         */
        private byte code;//对应查询条件标识
        /**
         * 0 while bisecting; -1 while scanning backward from start; -2 while scanning forward from
         * end.
         */
        private byte close;//关闭描述符 -1代表 start符号关闭  -2代表 end符号关闭
        /**
         * Whether equal elements qualify (">=" and "<="); it is set to true for equality searches.
         */
        private boolean isEqual;//是否相等

        //默认初始化类信息对象
        private void init(byte code, int end, boolean isEqual) {
            // Must run before each twoQuery, since a search leaves every field changed.
            this.end = end;
            this.code = code;
            this.isEqual = isEqual;
            cur = 0;
            start = 0;
            close = 0;
        }

        private void setValue(byte close, int start, int end) {
            this.close = close;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 表示查询位置对象
     */
    private static class Index {
        /**
         * Inclusive start; this field is read by name through reflection when mergerIndex sorts.
         */
        private int start;
        /**
         * Exclusive end of the range.
         */
        private final int end;

        private Index(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 对泛型对象属性和方法的反射封装
     */
    private static class Pamera {
        /**
         * Chooses between reading field and invoking method; it is set by getPamera from the first
         * non-null element.
         */
        private boolean isObj;//true为实体类字段，false为Map的get方法
        private Field field;//字段对象
        /**
         * The Map get(Object) method, invoked with the field name as its argument.
         */
        private Method method;//方法对象
    }
}
