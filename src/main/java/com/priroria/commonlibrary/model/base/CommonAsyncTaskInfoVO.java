package com.priroria.commonlibrary.model.base;

import java.io.Serializable;

/**
 * 请求的基础类
 */
public class CommonAsyncTaskInfoVO implements Serializable{
}
