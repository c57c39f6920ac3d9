package com.valviria.mrfile.model;

parcelable AppProcessInfo;
