package com.bokecc.sdk.mobile.exception;

/**
 * The hundreds digit gives the area: 1xx play, 2xx download, 3xx upload, 4xx ads and 5xx DRM.
 * Numbers need not be contiguous, since 110 is skipped.
 */
public enum ErrorCode {
	// 101~199:播放错误码
	// 播放复制信息对象为空
	COPY_IS_NULL(101),
	// 复制信息中视频播放地址为空
	VIDEO_COPY_IS_NULL(102),
	// 复制信息中音频播放地址为空
	AUDIO_COPY_IS_NULL(103),
	// 验证播放验证错误
	AUTH_VERIFY_FAIL(104),
	// 播放复制信息状态错误
	PLAYINFO_STATUS_ERROR(105),
	// 播放复制信息对象为空
	PLAYINFO_RESULT_IS_NULL(106),
	// 播放响应出错
	HTTP_RESPONSE_ERROR(107),
	// 播放状态网络请求失败
	REQUEST_FAIL(108),
	// 播放视频已删除
	VIDEO_IS_DELETED(109),
	// 在线请求未知异常
	PLAY_REQUEST_UNKNOW_ERROR(111),
	// 获取清晰度失败
	PLAY_GET_DEFINITION_ERROR(112),
	// 离线播放未知错误
	PLAY_OFFLINE_VIDEO_UNKNOW_ERROR(113),

	// 201~299 下载错误码
	// 下载地址为空
	DOWNLOADURL_IS_NULL(201),
	// 下载复制信息对象为空
	DOWNLOAD_VIDEO_COPY_IS_NULL(202),
	// 下载复制信息状态错误
	DOWNLOAD_VIDEO_STATUS_ERROR(203),
	// 下载验证错误
	DOWNLOAD_AUTH_VERIFY_FAIL(204),
	// 下载复制信息对象为空
	DOWNLOAD_RESULT_IS_NULL(205),
	// 下载响应错误
	DOWNLOAD_RESPONSE_ERROR(206),
	// 下载结果网络请求失败
	DOWNLOAD_RESULT_FAIL(207),
	// 下载清晰度监听器为空
	DOWNLOAD_DEFINITION_LISTENER_NULL(208),
	// 设置下载清晰度错误
	DOWNLOAD_SET_END_ERROR(209),
	// 下载HttpResponse状态码错误
	DOWNLOAD_RESPONSECODE_ERROR(210),
	// 下载文件对象为空
	DOWNLOAD_FILE_IS_NULL(211),
	// 下载文件初始化IO异常
	DOWNLOAD_INIT_IOEXCEPTION(212),
	// 下载初始化JSON异常
	DOWNLOAD_INIT_JSONEXCEPTION(213),
	// 下载初始化为空指针异常
	DOWNLOAD_INIT_NULLPOINTEREXCEPTION(214),
	// 下载初始化异常
	DOWNLOAD_INIT_EXCEPTION(215),
	// 下载恢复initFlag为true时IO异常
	DOWNLOAD_RESUME_IOEXCEPTION(216),
	// 下载恢复initFlag为true时JSON异常
	DOWNLOAD_RESUME_JSONEXCEPTION(217),
	// 下载恢复initFlag为true时空指针异常
	DOWNLOAD_RESUME_NULLPOINTEREXCEPTION(218),
	// 下载恢复initFlag为true时异常
	DOWNLOAD_RESUME_EXCEPTION(219),
	// 下载初始化获得清晰度时JSON异常
	DOWNLOAD_GET_DEFINITION_JSONEXCEPTION(220),
	//下载本地文件名为空
	DOWNLOAD_FILE_NAME_IS_NULL(221),

	// 301~399 上传错误码
	// 上传异常
	UPLOAD_DOCUMENT_IS_NULL(301),
	// 关于sparkbinding异常
	UPLOAD_SPARK_ERROR(302),
	// 上传第一次发送head错误
	UPLOAD_CHECK_FIRST_ERROR(303),
	// 第一次发送后，检测结果第一位不为1
	UPLOAD_CHECKUPLOAD_RESULT_ERROR(304),
	// 第一次发送返回的result或者message为空
	UPLOAD_CHECKUPLOAD_RESULT_IS_NULL(305),
	// 上传范围错误
	UPLOAD_CHECKUPLOAD_RANGE_ERROR(306),
	// 上传范围不存在
	UPLOAD_CHECKUPLOAD_RANGE_NOT_EXIST(307),

	// HTTP连接非法
	UPLOAD_HTTPURLCONNECTION_IS_NULL(308),
	// 分段上传异常
	UPLOAD_RESUME_ERROR(309),
	// 上传未知错误
	UPLOAD_RESUME_UNKNOW_ERROR(310),
	// 上传参数错误
	UPLOAD_REQUEST_PARAM_INVALID(311),
	// 上传初始化异常原因：IO异常
	UPLOAD_GET_SPARK_IOEXCEPTION(312),
	// 上传异常原因：文件读写错误
	UPLOAD_FILE_IOEXCEPTION(313),
	// 上传时InterruptedException
	UPLOAD_INTERRUPTED_EXCEPTION(314),
	// sparkbinding时Cannot creation XML Reader
	UPLOAD_SPARK_XMLEXCEPTION(315),

	// 401~499 广告错误码
	// 播放前网络请求失败
	AD_FRONT_REQUEST_FAIL(401),
	// 播放前解析JSON异常
	AD_FRONT_JSON_FAIL(402),
	// 暂停广告网络请求失败
	AD_PAUSE_REQUEST_FAIL(403),
	// 暂停广告解析JSON异常
	AD_PAUSE_JSON_FAIL(404),
	// 广告，播放前数据为空
	AD_FRONT_JSON_IS_NULL(405),
	// 广告，播放前对象错误
	AD_FRONT_JSON_IS_ERROR(406),
	// 广告，暂停广告数据为空
	AD_PAUSE_JSON_IS_NULL(407),
	// 广告，暂停广告对象错误
	AD_PAUSE_JSON_IS_ERROR(408),

	// 501~599 DRM错误码
	// 加密的文件夹不能为空
	DRM_FILE_IS_NULL(501),
	// 待加密的文件不是pcm
	DRM_NOT_PCM_FILE(502),
	// 版本号不对
	DRM_VERSION_NUMBER_WRONG(503),
	// 源文件为空
	DRM_SOURCE_FILE_IS_NULL(504),
	// 加载DRM数据错误
	DRM_LOAD_DATA_FAIL(505);

	/**
	 * Set only in the constructor, so each constant keeps one fixed number.
	 */
	private int code;

	/**
	 * Nothing checks that codes are unique. A new constant must take a number not already used in
	 * its area's range.
	 */
	private ErrorCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the explicit code, not ordinal(), so reordering constants leaves it unchanged. For
	 * example, PLAY_REQUEST_UNKNOW_ERROR returns 111, while its ordinal is 9.
	 */
	public int Value() {
		return code;
	}

}
