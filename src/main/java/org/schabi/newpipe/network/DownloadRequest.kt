package org.schabi.newpipe.network

// 定义下载请求类
data class DownloadRequest(val fileUrl: String, val filePath: String)
