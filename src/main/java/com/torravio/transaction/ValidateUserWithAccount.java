/*
 * Rejects a teller transaction that credits an account linked to the user's own person.
 * executeNormal loads the current Tuser for the request's user and stores it with the company in
 * fields, then process handles each credit item. For each one it fetches the account and all
 * current person-account links for it. If any link's person equals the user's person, it throws
 * CAJ019 when the relation is PRI and CAJ020 otherwise. Debit items are not checked.
 */
package com.torravio.transaction;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.fin.common.Item;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.EndTransactionCommand;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.person.Tpersonaccount;
import com.torravio.hb.persistence.safe.Tuser;
import com.torravio.hb.persistence.safe.TuserKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Valida que el usuario no pueda realizar transacciones a su cuenta (o a otras que mantienen algun tipo de relacion)
 * por caja.
 */
public class ValidateUserWithAccount implements EndTransactionCommand {
    
    private Integer pCompany;
    
    /**
     * Binding v_timestamp to the default expiry timestamp limits the links to the current ones.
     */
    private static String HQL_Account ="from com.torravio.hb.persistence.acco.person.Tpersonaccount T where T.pk.ccuenta=:vAccount and T.pk.fhasta = :v_timestamp ";    
    
    private Tuser tuser;

    public void executeNormal(Voucher pVoucher) throws Exception {
        //Obtiene los items del voucher
        List<Item> listItem = pVoucher.getItems();
        FinancialRequest financialRequest = pVoucher.getFinancialRequest();

        //Busca Usuario en Tuser
        String pUsuario = financialRequest.getUser().toString();
        pCompany = financialRequest.getCompany();
        TuserKey tuserKey = new TuserKey(pUsuario,
                                         ApplicationDates.getDefaultExpiryTimestamp()
                );
        // The user row is keyed by user code and the default expiry timestamp, giving the current
        // record.
        tuser = (Tuser) Helper.getSession().get(Tuser.class, tuserKey);
        
        for (Item item : listItem) {
            // Only credit movements are checked.
            if (item.getMovement().getDebitocredito().compareTo("C")==0) {
                process(item);
            }
        }
    }    
    
    private void process(Item item) throws Exception {
        //Obtiene los datos de la cuenta del detalle de la transaccion
        Taccount taccount = TransactionHelper.getTransactionData().getAccount(pCompany, 
                                                item.getMovement().getCcuenta());

        //Obtiene lista de cuentas posiblemente relacionadas con el usuario
        List<Tpersonaccount> listTpersonaccount = obtainAccounts(taccount);
        
        // The first link whose person matches the user ends processing with an exception, so later
        // links are not examined.
        for (Tpersonaccount tpersonaccount : listTpersonaccount) {
            if (tuser.getCpersona().compareTo(tpersonaccount.getPk().getCpersona()) == 0) {
                if (tpersonaccount.getCrelacionproducto().compareTo("PRI") == 0) {
                    throw new TorravioException("CAJ019",
                            "NO SE PUEDE REALIZAR TRANSACCIONES A LA CUENTA PROPIA {0}",
                            new Object[]{tpersonaccount.getPk().getCcuenta()}
                    );
                } else {
                    throw new TorravioException("CAJ020",
                            "NO SE PUEDE REALIZAR TRANSACCIONES CON LA CUENTA {0} QUE MANTIENEN ALGUN TIPO DE RELACION",
                            new Object[]{tpersonaccount.getPk().getCcuenta()}
                    );
                }
            }
        }
    }
    
    private List<Tpersonaccount> obtainAccounts(Taccount taccount) throws Exception{
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_Account);
        utilHB.setString("vAccount",taccount.getPk().getCcuenta());
        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        // getList returns every current person linked to the account, with any relation type.
        return (ArrayList<Tpersonaccount>) utilHB.getList();
    }

	public void executeReverse(Voucher pVoucher) throws Exception {	
	}

}
