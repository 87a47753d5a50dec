/*
 * Supplies the fixed option lists behind filter and sort pickers, each entry pairing a numeric id
 * with a display label. Every static factory builds and returns a fresh ArrayList on each call, so
 * a caller may reorder or change its list without affecting any other caller. Grade ids use one
 * numbering across lists: 1 to 6 for the primary grades and 7 to 9 for the three junior middle
 * years, while 0 is used as an "all" entry at the head of several lists. Condition is filled only
 * by the three-argument constructor, and GradeId and GradeName only by their setters.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class SortConditionItem {

    private int SortId;
    private String SortName;
    /**
     * Extra value carried alongside the id; only getTeacherSortConditionItems sets it, to 0, 1 or
     * -1.
     */
    private int Condition;

    /**
     * Written only through setGradeId and setGradeName; no constructor or factory here touches
     * these two fields.
     */
    private int GradeId;
    private String GradeName;

    public SortConditionItem()
    {
    }
    /**
     * Leaves Condition at 0 and the grade fields at their defaults.
     */
    public SortConditionItem(int sortId,String sortName)
    {
        SortId=sortId;
        SortName=sortName;
    }

    /**
     * The (String, int) parameter order is what separates this from the (int, String) constructor.
     * The values are written to SortId and SortName and GradeId and GradeName are left untouched,
     * so getSortId and getSortName return them.
     */
    public SortConditionItem(String GradeName,int GradeId){
        this.SortId=GradeId;
        this.SortName=GradeName;
    }
    /**
     * Takes the id first, then the condition, then the label; used by
     * getTeacherSortConditionItems.
     */
    public SortConditionItem(int sortId,int condition,String sortName)
    {
        SortId=sortId;
        SortName=sortName;
        Condition=condition;
    }
    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public String getSortName() {
        return SortName;
    }

    public void setSortName(String sortName) {
        SortName = sortName;
    }
    public int getCondition() {
        return Condition;
    }

    public void setCondition(int condition) {
        Condition = condition;
    }


    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }


    /**
     * Primary grade picker: id 0 is the "all grades" entry and ids 1 to 6 are grades one to six,
     * seven entries in total.
     */
    public static ArrayList<SortConditionItem> getClassSortConditionItems()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(0,"全部年级"));
        sortConditionItems.add(new SortConditionItem(1,"一年级"));
        sortConditionItems.add(new SortConditionItem(2,"二年级"));
        sortConditionItems.add(new SortConditionItem(3,"三年级"));
        sortConditionItems.add(new SortConditionItem(4,"四年级"));
        sortConditionItems.add(new SortConditionItem(5,"五年级"));
        sortConditionItems.add(new SortConditionItem(6,"六年级"));
        return sortConditionItems;
    }

    /**
     * Same as getClassSortConditionItems plus ids 7, 8 and 9 for the three junior middle years,
     * ten entries in total.
     */
    public static ArrayList<SortConditionItem> getClassSortConditionItems2()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(0,"全部年级"));
        sortConditionItems.add(new SortConditionItem(1,"一年级"));
        sortConditionItems.add(new SortConditionItem(2,"二年级"));
        sortConditionItems.add(new SortConditionItem(3,"三年级"));
        sortConditionItems.add(new SortConditionItem(4,"四年级"));
        sortConditionItems.add(new SortConditionItem(5,"五年级"));
        sortConditionItems.add(new SortConditionItem(6,"六年级"));
        sortConditionItems.add(new SortConditionItem(7,"初一"));
        sortConditionItems.add(new SortConditionItem(8,"初二"));
        sortConditionItems.add(new SortConditionItem(9,"初三"));
        return sortConditionItems;
    }
    /**
     * Book categories with ids 19 to 26 in steps of one; these ids do not overlap the grade ids 0
     * to 9 used by the other lists.
     */
    public static ArrayList<SortConditionItem> getSortConditionItems()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(19,"绘本"));
        sortConditionItems.add(new SortConditionItem(20,"诗歌/散文"));
        sortConditionItems.add(new SortConditionItem(21,"文学"));
        sortConditionItems.add(new SortConditionItem(22,"科普"));
        sortConditionItems.add(new SortConditionItem(23,"小说"));
        sortConditionItems.add(new SortConditionItem(24,"图文"));
        sortConditionItems.add(new SortConditionItem(25,"童话"));
        sortConditionItems.add(new SortConditionItem(26,"励志"));
        return sortConditionItems;
    }

    /**
     * Three teacher-side sort options, each setting both SortId (1, 4, 6) and Condition (0, 1,
     * -1), so a caller reading only getSortId sees 1, 4 and 6.
     */
    public static ArrayList<SortConditionItem> getTeacherSortConditionItems()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(1,0,"热门"));
        sortConditionItems.add(new SortConditionItem(4,1,"小红花"));
        sortConditionItems.add(new SortConditionItem(6,-1,"最新"));
        return sortConditionItems;
    }

    /**
     * First level of the school recommendation picker: 1 for primary booklists and 2 for junior
     * middle booklists.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems1()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(1,"小学书目"));
        sortConditionItems.add(new SortConditionItem(2,"初中书目"));
        return sortConditionItems;
    }

    /**
     * Second level for primary: 0 is "all primary booklists", followed by grades 1 to 6.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems2_1()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(0,"全部小学书目"));
        sortConditionItems.add(new SortConditionItem(1,"一年级"));
        sortConditionItems.add(new SortConditionItem(2,"二年级"));
        sortConditionItems.add(new SortConditionItem(3,"三年级"));
        sortConditionItems.add(new SortConditionItem(4,"四年级"));
        sortConditionItems.add(new SortConditionItem(5,"五年级"));
        sortConditionItems.add(new SortConditionItem(6,"六年级"));
        return sortConditionItems;
    }

    /**
     * Second level for junior middle: 0 is "all junior booklists", then 7, 8 and 9. The ids jump
     * from 0 straight to 7, so a list position is not the id; position 1 holds id 7.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems2_2()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(0,"全部初中书目"));
        sortConditionItems.add(new SortConditionItem(7,"初一"));
        sortConditionItems.add(new SortConditionItem(8,"初二"));
        sortConditionItems.add(new SortConditionItem(9,"初三"));
        return sortConditionItems;
    }

    /**
     * Roster sort orders: 0 by name initial, 1 by red flower count, 2 by passed tests, 3 by passed
     * reading reflections, 4 by level. Here each id equals its list position.
     */
    public static ArrayList<SortConditionItem> getHomeClassConditionItems()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(0,"按姓名首字母"));
        sortConditionItems.add(new SortConditionItem(1,"按小红花数"));
        sortConditionItems.add(new SortConditionItem(2,"按测评合格数"));
        sortConditionItems.add(new SortConditionItem(3,"按读后感合格数"));
        sortConditionItems.add(new SortConditionItem(4,"按等级"));
        return sortConditionItems;
    }

    /**
     * Grades 1 to 6 with no "all" entry, so position 0 holds id 1.
     */
    public static ArrayList<SortConditionItem> getReportClass()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(1,"一年级"));
        sortConditionItems.add(new SortConditionItem(2,"二年级"));
        sortConditionItems.add(new SortConditionItem(3,"三年级"));
        sortConditionItems.add(new SortConditionItem(4,"四年级"));
        sortConditionItems.add(new SortConditionItem(5,"五年级"));
        sortConditionItems.add(new SortConditionItem(6,"六年级"));
        return sortConditionItems;
    }

    /**
     * Per-person report measures with ids 1, 3 and 5 rather than consecutive values, so callers
     * must match on getSortId and not on list position.
     */
    public static ArrayList<SortConditionItem> getReportRedFlower()
    {
        ArrayList<SortConditionItem> sortConditionItems=new ArrayList<SortConditionItem>();
        sortConditionItems.add(new SortConditionItem(1,"人均小红花数"));
        sortConditionItems.add(new SortConditionItem(3,"人均测评合格数"));
        sortConditionItems.add(new SortConditionItem(5,"人均读后感合格数"));
        return sortConditionItems;
    }
}
