package com.lornerex.download;

parcelable DownInfo;
