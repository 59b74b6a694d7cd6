/*
 * Checks that vault-cash movements (category CABO) in a voucher do not leave an account's vault
 * balance below zero. executeNormal walks the items and uses a per-call map to pick which accounts
 * to evaluate. processByAccount nets each chosen account's CABO debits and credits, and
 * verifyBalance adds that net to the stored CABO balance. When the result is negative,
 * verifyBalance looks up the denomination's description and value and throws CAJ088 with them.
 * Reversals are not checked.
 */
package com.torravio.transaction;

import com.torravio.common.ApplicationDates;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.fin.common.Item;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.ProcessTransactionCommand;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.view.acco.AccountBalances;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VerifyBalanceVaultCash implements ProcessTransactionCommand {

    /**
     * Category code that marks vault-cash movements; it is also the key used to read the stored
     * specific balance.
     */
    private static final String CABO = "CABO";

    /**
     * Returns the denomination type description and its value for a currency, a denomination code
     * and a language, limited to rows whose fhasta equals the default expiry timestamp.
     */
    private static final String HQL_DENOMINACION = "select tdt.descripcion, tdc.pk.valordenominacion "
            + "from com.torravio.hb.persistence.gene.Tdenominationcurrency tdc, com.torravio.hb.persistence.gene.Tdenominationtype tdt "
            + "where tdt.pk.ctipodenominacion=tdc.pk.ctipodenominacion and tdc.pk.cmoneda=:vcmoneda "
            + "and tdt.pk.fhasta=:vfhasta and "
            + "tdc.cmonedadenominacion=:vcmonedadenominacion and tdt.pk.cidioma=:vcidioma";

    @Override
    public void executeNormal(Voucher pVoucher) throws Exception {
        // The map lives for one call and holds, for each account, the first denomination
        // registered for it.
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (Item item : pVoucher.getItems()) {
            if (item.getMovement().getCategoria().compareTo(VerifyBalanceVaultCash.CABO) == 0) {
                boolean isprocess = this.isProcess(item.getMovement().getCcuenta(),
                        item.getMovement().getCmonedadenominacion(), map);
                if (isprocess) {
                    // The value passed on is the one stored in the map for the account, which is
                    // the first denomination registered for it.
                    Integer denominacion = map.get(item.getMovement().getCcuenta());
                    this.processByAccount(item.getMovement().getCcuenta(), denominacion, pVoucher);
                }
            }
        }
    }

    @Override
    public void executeReverse(Voucher pVoucher) throws Exception {
    // do nothing
    }

    // An account not yet in the map is registered and processed; a known one only if the denomination differs.
    private boolean isProcess(String cuenta, Integer denominacion, Map<String, Integer> map) {
        boolean isprocess;
        try {
            // For an unseen account map.get returns null, so compareTo throws
            // NullPointerException, and the catch block treats that as the first sighting.
            isprocess = map.get(cuenta).compareTo(denominacion) != 0;
        } catch (Exception e) {
            isprocess = true;
            map.put(cuenta, denominacion);
        }
        return isprocess;
    }

    private void processByAccount(String cuenta, Integer denominacion, Voucher pVoucher) throws Exception {
        // Nets every CABO item of the account regardless of denomination: debits add and credits
        // subtract, so credits of 150 and a debit of 100 give -50.
        BigDecimal balace = BigDecimal.ZERO;
        for (Item item : pVoucher.getItems()) {
            if (item.getMovement().getCategoria().compareTo(VerifyBalanceVaultCash.CABO) == 0
                    && item.getMovement().getDebitocredito().compareTo("C") == 0
                    && cuenta.compareTo(item.getMovement().getCcuenta()) == 0) {
                balace = balace.subtract(item.getMovement().getValormonedacuenta());

            } else if (item.getMovement().getCategoria().compareTo(VerifyBalanceVaultCash.CABO) == 0
                    && item.getMovement().getDebitocredito().compareTo("D") == 0
                    && cuenta.compareTo(item.getMovement().getCcuenta()) == 0) {
                balace = balace.add(item.getMovement().getValormonedacuenta());
            }
        }
        // Only a net outflow can push the balance below zero, so a zero or positive net skips the
        // account and database lookups.
        if (balace.compareTo(BigDecimal.ZERO) < 0) {
            this.verifyBalance(cuenta, denominacion, balace);
        }

    }

    private void verifyBalance(String cuenta, Integer denominacion, BigDecimal balancedebit) throws Exception {
        AccountHelper ach = new AccountHelper();
        Taccount taccount = ach.getAccount(RequestData.getDetail().getCompany(), cuenta);
        AccountBalances acb = new AccountBalances(taccount, RequestData.getDetail().getAccountingDate());
        BigDecimal actualbalance = acb.getSpecificbalance(VerifyBalanceVaultCash.CABO);
        // A missing stored CABO balance counts as zero.
        actualbalance = actualbalance == null ? BigDecimal.ZERO : actualbalance;
        // Example: a stored 30 plus a net -50 gives -20 and fails, while a stored 80 gives 30 and
        // passes.
        actualbalance = balancedebit.add(actualbalance);
        if (actualbalance.compareTo(BigDecimal.ZERO) < 0) {
            UtilHB utilhb = new UtilHB();
            utilhb.setSentence(VerifyBalanceVaultCash.HQL_DENOMINACION);
            utilhb.setString("vcmoneda", taccount.getCmoneda());
            utilhb.setTimestamp("vfhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            utilhb.setInteger("vcmonedadenominacion", denominacion);
            utilhb.setString("vcidioma", RequestData.getDetail().getLanguage());

            // The row holds the description and then the denomination value, which fill {0} and
            // {1} of the message.
            Object[] obj = (Object[]) utilhb.getObject();

            throw new TorravioException("CAJ088", "SALDO NO PUEDE SER NEGATIVO PARA EL TIPO: {0} DENOMINACION: {1}",
                    new Object[] { obj[0], obj[1] });
        }
    }
}
