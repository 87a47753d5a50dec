package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * The Type, TaxpayerType and InvoiceStatus codes all start at 1, so a 0 means the field was never
 * filled.
 */
public class UserOrderInvoice implements Serializable {

    public int InvoiceId;//发票Id
    public int OrderId;// 订单Id
    public int Type; //1：增值税电子普通发票 2：增值税专用发票
    public int TaxpayerType;//1:企业、2：个人
    public double Amount;//金额
    public String Title;//发票抬头
    public String TaxpayerNumber;//纳税人识别号
    public String ImageUrl;//电子发票图片路径
    public int InvoiceStatus;//1:待开票  2：开票中  3：已开票
    public String Content;//发票内容
    public String SellerName;//销售方名称
    public String InvoiceCode;//发票代码
    public String InvoiceNumber;//发票号码
    public String InvoiceTime;//开票时间
    public String CreateTime;//创建时间


}
