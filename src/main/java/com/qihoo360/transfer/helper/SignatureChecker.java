/*
 * Checks an APK file's signing certificates through reflection on PackageParser. The archive is
 * parsed with the constructor and parsePackage overload that suit the SDK level, and its
 * certificates are collected. Each signature's bytes are MD5-hashed to lowercase hex and compared
 * with one fixed value. Any reflection or parsing failure gives false.
 */
package com.qihoo360.transfer.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureChecker {

	/**
	 * Hex-encodes the MD5 digest of buffer rather than buffer itself, so 16 digest bytes give 32
	 * characters. Returns "" for null input and null when MD5 is unavailable.
	 */
	private static String bytesToHex(byte[] buffer) {
		if (buffer == null) {
			return "";
		}

		byte[] md5sum = md5(buffer);
		if (md5sum != null) {
			StringBuilder hexSb = new StringBuilder(md5sum.length * 2);
			for (int i = 0; i < md5sum.length; i++) {
				// High nibble first, so the byte 0x3c yields "3c".
				hexSb.append("0123456789abcdef".charAt((md5sum[i] & 0xF0) >> 4));
				hexSb.append("0123456789abcdef".charAt((md5sum[i] & 0x0F) >> 0));
			}
			return hexSb.toString();
		}
		return null;
	}

	public static boolean verifySignature(Context context, String archiveFilePath) {

		try {
			String mSignature = null;

			Class<?> pPackageParser = java.lang.Class
					.forName("android.content.pm.PackageParser");

			Object pPkgParser;

			// Lollipop and later use the no-argument constructor and the (File, int) parsePackage.
			// Earlier releases need a path string, and a parsePackage that also takes a String and
			// DisplayMetrics. Flag value 4 is passed in both cases.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				pPkgParser = pPackageParser.getConstructor().newInstance();
			} else {
				pPkgParser = pPackageParser.getConstructor(String.class)
						.newInstance("");
			}

			Object pPkg;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Method pParsePackage = pPackageParser.getMethod("parsePackage",
						File.class, int.class);
				pPkg = pParsePackage.invoke(pPkgParser,
						new File(archiveFilePath), 4);
			} else {
				Method pParsePackage = pPackageParser.getMethod("parsePackage",
						File.class, String.class, DisplayMetrics.class,
						int.class);
				pPkg = pParsePackage.invoke(pPkgParser,
						new File(archiveFilePath), null, context.getResources()
								.getDisplayMetrics(),
						4);
			}

			Method pCollectCertificates = pPackageParser.getMethod(
					"collectCertificates", java.lang.Class
							.forName("android.content.pm.PackageParser$Package"),
					int.class);

			// Fills the parsed package's mSignatures field, which is read through reflection next.
			pCollectCertificates.invoke(pPkgParser, pPkg,
					PackageManager.GET_SIGNATURES);

			Field mPSignatures = pPkg.getClass().getField("mSignatures");

			Signature[] signatures = (Signature[]) mPSignatures.get(pPkg);
			// The first signature is hashed and printed only for logging. The loop below hashes
			// every signature again and decides the result.
			System.out.println("size:" + signatures.length);
			Signature signature = null;
			if (signatures.length > 0) {
				signature = signatures[0];
			}
			mSignature = signature != null ? bytesToHex(signature.toByteArray())
					: null;
			System.out.println("sign:" + mSignature);

			if (signatures != null && signatures.length > 0) {
				for (Signature signature1 : signatures) {
					mSignature = bytesToHex(signature1.toByteArray());
					// Returns true as soon as any signature matches, so an APK with several
					// signers passes if one of them matches.
					if (mSignature.equals("6c86f41fd184f0cd198df3668ff8abc7")) {
						return true;
					}
				}
			}

			return false;
		} catch (Exception e) {
			// Also catches a null signature array, whose length access above throws.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null only when no MD5 provider is available.
	 */
	private static byte[] md5(byte[] data) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		if (md != null) {
			md.update(data);
			return md.digest();
		}

		return null;
	}
}
