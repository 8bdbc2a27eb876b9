package com.nd.smartcan.content.s3.upload;

import com.nd.android.smartcan.network.NetworkClientOkImpl;

/** The client for object-storage uploads; its requests stream their bodies with a fixed length. */
public class S3NetworkClientImpl extends NetworkClientOkImpl {
}
