package com.garlevan.callrecorder.ui.model

/** ObjectBox's generated name for the call record properties. */
typealias CallRecord_ = CallRecordEntityInfo
