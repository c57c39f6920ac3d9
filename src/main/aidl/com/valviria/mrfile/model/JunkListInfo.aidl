package com.valviria.mrfile.model;

parcelable JunkListInfo;
