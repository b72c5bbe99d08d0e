package app.pelvivex.http.entity;

public class SysParam {
    public String SP_ID;            // 设置表代号     SP-影响   SY-授权提示   XT-系统设置   YX-运行    JG-价格管理 DP-点单加菜页面设置(服务员和餐企通用)
    public String SP_Value;         // 设置参数
    public String SP_Descript;      // 参数描述(开启)
    public String SP_StopFlag;      // 是否停用 为1 即为停用
    public String RowVer;
}
