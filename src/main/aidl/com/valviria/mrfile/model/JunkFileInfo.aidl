package com.valviria.mrfile.model;

parcelable JunkFileInfo;
