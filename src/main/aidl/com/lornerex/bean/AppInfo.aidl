package com.lornerex.bean;

parcelable AppInfo;
