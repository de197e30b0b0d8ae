/*
 * Holds one public static string of certificate authority names joined by commas; a name may span
 * the string concatenations, as "signGATE " + "CA" forms the single entry "signGATE CA".
 */
package com.nortevia.xecure.setup;

public class CaNameList {
	// comma-separated list of CA names
	public static String caNames =
	"Root CA,XecurePKI51 ca,cn=CA131000010,pki50ca,CA131000002Test,CA131000002,"+
	"CA131000010,Nortevia CA 3.0,NorteviaCA,yessignCA,yessignCA-OCSP,signGATE "+
	"CA,signGATE CA4,SignKorea CA,CrossCertCA,CrossCertCA-Test2,3280TestCAServer,"+
	"NCASignCA,TradeSignCA,yessignCA-TEST,yessignCA-Test Class 1,yessignCA-Test "+
	"Class 2,yessignCA-Test Class 3,lotto test CA,NCATESTSign,SignGateFTCA,SignKorea "+
	"Test CA,TestTradeSignCA,Nortevia Demo CA,mma ca,병무청 인증기관,MND CA,signGATE "+
	"FTCA02,.ROOT.CA.KT.BCN.BU,CA974000001,setest CA,3280TestCAServer,yessignCA Class 1,yessignCA Class 2";
}
