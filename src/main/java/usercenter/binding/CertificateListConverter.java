/*
 * Builds a CertificateListViewCache from a CertificateListViewModel; toViewCache returns null for
 * a null model, otherwise a new cache whose banner, user and desc come from the model and whose
 * certificates are converted from the model's list.
 */
package usercenter.binding;

import com.welrozo.joggers.centerpage.ui.viewcache.CertificateListViewCache;
import com.welrozo.joggers.centerpage.ui.viewmodel.CertificateListViewModel;
import com.welrozo.joggers.group.bll.converter.GroupCerficateConverter;

public class CertificateListConverter {

	/**
	 * certificates is left unset when the certificate list is null or empty.
	 */
	private void fillCertificateCache(CertificateListViewModel certificateViewModel, CertificateListViewCache cache) {
		cache.banner = certificateViewModel.banner;
		cache.user = certificateViewModel.user;
		cache.desc = certificateViewModel.desc;
		if (certificateViewModel.certificates != null && certificateViewModel.certificates.size() > 0) {
			GroupCerficateConverter converter = new GroupCerficateConverter(); 
			// A null or empty list never reaches the converter, so certificates then keeps
			// whatever value a new cache starts with.
			cache.certificates = converter.covert(certificateViewModel.certificates);
		}
	}
	public CertificateListViewCache toViewCache(CertificateListViewModel certificateModel) {
		CertificateListViewCache cache = null;
		if (certificateModel != null) {
			cache = new CertificateListViewCache();
			fillCertificateCache(certificateModel,cache);
		}
		return cache;
	}



}
